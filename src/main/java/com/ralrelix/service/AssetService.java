/*
 * Turns each call into one LibraryServiceImpl request, prefixing ids with the inherited schoolCode
 * and passing siteId and the account's token. The borrowed list and the five lending calls also
 * send a freshly built SignerInfo, and the lending calls carry their arguments as a JSON object
 * that json() builds in parameter order.
 */
package com.ralrelix.service;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.gson.Gson;
import com.ralrelix.connection.SignerInfo;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.vo.AssetMessageVO;
import com.ralrelix.vo.AssetVO;
import com.ralrelix.vo.NewCategoryVO;
import com.ralrelix.vo.ReservationVO;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A library's assets: its listings and categories, an asset's metadata, and the lending of
 * an asset (lend, renew, return, reserve) for the library's account, each sent to the
 * library's server through LibraryServiceImpl; a lending request is signed.
 */
public final class AssetService extends BaseService {
    /**
     * One client serves every call of this service object.
     */
    private final LibraryServiceImpl library = new LibraryServiceImpl();

    public AssetService(BookItem book) {
        super(book);
    }

    /**
     * Built anew per request, so each signature carries the current time in milliseconds with the
     * device id and the loaded public key.
     */
    private SignerInfo signer() {
        return new SignerInfo(loadPublicKey(), System.currentTimeMillis(), deviceId);
    }

    /**
     * An empty string stands in when no account is set, rather than failing on null.
     */
    private String token() {
        return accountInfo == null ? "" : accountInfo.token;
    }

    /**
     * Reads its arguments as key, value pairs. The LinkedHashMap keeps the JSON fields in call
     * order. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated
     * key keeps its first place but takes the later value.
     */
    private static String json(String... keysAndValues) {
        Map<String, String> args = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Gson().toJson(args);
    }

    // what the account has borrowed from the library
    public final AssetVO[] listBorrowed() {
        return library.getAssetsUsingList(signer(), schoolCode, siteId, token());
    }

    public final AssetVO listAssets(String url) {
        // Fetches the listing at the given url; the second argument is an empty string here.
        return library.getAssets(url, "");
    }

    public final AssetVO searchAssets(String url) {
        return library.getSubCategoryAssets(url, "");
    }

    public final NewCategoryVO[] getNewCategories(String query) {
        // The query is appended straight onto schoolCode, e.g. schoolCode "S" with "?x=1" gives
        // "S?x=1".
        return library.getAssetTypes(schoolCode + query, token());
    }

    public final AssetMeta fetchMetaBySerialId(String serialId, String assetId) {
        // The asset id is appended to schoolCode, as in the two lookups below.
        return library.getAssetMetaByBrn(schoolCode + assetId, serialId, token(), siteId);
    }

    public final AssetMeta fetchMetaBySerialNo(String serialNo, String assetId) {
        return library.getAssetMetaByIsbn(schoolCode + assetId, serialNo, token(), siteId);
    }

    public final AssetMeta fetchMetaByCode(String code, String assetId) {
        return library.getAssetMeta(schoolCode + assetId, code, token(), siteId);
    }

    public final AssetMeta getAssetMeta(String uuid, String type) {
        return fetchAssetMeta(uuid, type, null);
    }

    public final AssetMeta fetchAssetMeta(String uuid, String type, String code) {
        // Uses the account's userId, or an empty string without an account, and joins schoolCode,
        // type and uuid with no separator.
        String userId = accountInfo == null ? "" : accountInfo.userId;
        return library.getAssetMeta(schoolCode + type + uuid, userId, code, siteId);
    }

    public final AssetMessageVO lendAsset(String serialId, String uuid, String serialNo, String extra, String token, String accountId) {
        // Each key comes from ActionBarDrawerToggle$2.startsWith. The token value in the body is
        // the caller's argument, while the request's own token comes from token().
        return library.lendAsset(signer(), schoolCode, siteId, token(), json(
                ActionBarDrawerToggle$2.startsWith(0, ""), serialId,
                ActionBarDrawerToggle$2.startsWith(0, ""), uuid,
                ActionBarDrawerToggle$2.startsWith(0, ""), serialNo,
                ActionBarDrawerToggle$2.startsWith(0, ""), extra,
                ActionBarDrawerToggle$2.startsWith(0, ""), token,
                ActionBarDrawerToggle$2.startsWith(0, ""), accountId));
    }

    public final AssetMessageVO reserve(String serialId, String uuid, String serialNo, String token, String deviceId, String extra) {
        return library.reserveAsset(signer(), schoolCode, siteId, token(), json(
                ActionBarDrawerToggle$2.startsWith(0, ""), serialId,
                ActionBarDrawerToggle$2.startsWith(0, ""), uuid,
                ActionBarDrawerToggle$2.startsWith(0, ""), serialNo,
                ActionBarDrawerToggle$2.startsWith(0, ""), token,
                ActionBarDrawerToggle$2.startsWith(0, ""), deviceId,
                ActionBarDrawerToggle$2.startsWith(0, ""), extra));
    }

    // a reservation on the shelf, by its reference: it is withdrawn
    public final ReservationVO reserve(String refId, String uuid) {
        // Only the reference and uuid go in the body; the signer and the account token travel as
        // they do for lending.
        return library.cancelReserveAsset(signer(), schoolCode, siteId, token(), json(
                ActionBarDrawerToggle$2.startsWith(0, ""), refId,
                ActionBarDrawerToggle$2.startsWith(0, ""), uuid));
    }

    public final AssetMessageVO renew(String refId, String uuid) {
        return library.renewAsset(signer(), schoolCode, siteId, token(), json(
                ActionBarDrawerToggle$2.startsWith(0, ""), refId,
                ActionBarDrawerToggle$2.startsWith(0, ""), uuid));
    }

    public final AssetMessageVO returnAsset(String refId, String uuid) {
        return library.returnAsset(signer(), schoolCode, siteId, token(), json(
                ActionBarDrawerToggle$2.startsWith(0, ""), refId,
                ActionBarDrawerToggle$2.startsWith(0, ""), uuid));
    }
}
