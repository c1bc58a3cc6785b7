/*
 * Keeps assets in one SQLite table, a row each, holding the whole asset as Gson JSON beside lookup
 * columns and the epub and non-epub download statuses stored as decimal text. All reads go through
 * the private query, which parses the JSON back into an Asset. Writes by uuid, vendor and user are
 * upserts: update the matching row, else insert. Single-column updates and deletes key on the
 * serial id, which a second table of download records shares.
 */
package com.ralrelix.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.app.ActionBar$1;

import com.google.gson.Gson;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.LoginRecord;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * The assets on the shelf, one row each: the asset itself (as JSON) beside the columns it is
 * found by and its two download states, which the download tasks set one column at a time.
 * Table and column names are hidden strings like those of the DAOs beside this one.
 */
public final class AssetDao {
    /**
     * One shared Gson instance writes the asset column on save and parses it back in query.
     */
    private static final Gson GSON = new Gson();
    public SQLiteDatabase database;
    private final String table = ActionBar$1.split("", 0);
    private final String rowIdColumn = ActionBar$1.split("", 0);
    private final String serialIdColumn = ActionBar$1.split("", 0);
    private final String uuidColumn = ActionBar$1.split("", 0);
    private final String vendorColumn = ActionBar$1.split("", 0);
    private final String userIdColumn = ActionBar$1.split("", 0);
    private final String idColumn = ActionBar$1.split("", 0);
    private final String mimetypeColumn = ActionBar$1.split("", 0);
    private final String epubStatusColumn = ActionBar$1.split("", 0);
    private final String nonepubStatusColumn = ActionBar$1.split("", 0);
    private final String assetColumn = ActionBar$1.split("", 0);
    /**
     * A second table whose rows are also matched by serial id; only deleteDownloadRecord touches
     * it here.
     */
    private final String downloadTable = ActionBar$1.split("", 0);

    public AssetDao() {
        this.database = DatabaseHolder.openDatabase();
    }

    public final List<Asset> findAll() {
        return query(null, null);
    }

    // the assets of these accounts, each account's library and user
    public final List<Asset> findAssets(List<LoginRecord> accounts) {
        List<Asset> assets = new ArrayList<Asset>();
        for (LoginRecord account : accounts) {
            if (account != null) {
                // Null accounts are skipped; each account adds its rows in list order, matching
                // the vendor column against its bookId and the user column against its userId.
                assets.addAll(query(vendorColumn + "=? AND " + userIdColumn + "=?", new String[]{account.bookId, account.userId}));
            }
        }
        return assets;
    }

    public final Asset findAsset(String serialId, String mimetype) {
        List<Asset> assets = query(serialIdColumn + "=? AND " + mimetypeColumn + "=?", new String[]{serialId, mimetype});
        // When several rows share serial id and mimetype, the first the cursor yields wins; no
        // match gives null.
        return assets.isEmpty() ? null : assets.get(0);
    }

    public final Asset getDownloadingAsset() {
        // Statuses are stored as the text of their value, so the argument is built the same way;
        // an asset counts when either of its two statuses is DOWNLOADING.
        String downloading = String.valueOf(Asset.DownloadStatus.DOWNLOADING.value);
        List<Asset> assets = query(epubStatusColumn + "=? OR " + nonepubStatusColumn + "=?", new String[]{downloading, downloading});
        return assets.isEmpty() ? null : assets.get(0);
    }

    // the row id of the asset, or -1 when the shelf does not hold it
    public final int getContentId(String vendor, String userId, String assetId) {
        Cursor cursor = database.query(table, new String[]{rowIdColumn}, vendorColumn + "=? AND " + userIdColumn + "=? AND " + idColumn + "=?",
                new String[]{vendor, userId, assetId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    // writes the asset over the row of its uuid, vendor and user, or adds it
    public final boolean updateAsset(String uuid, String vendor, String userId, Asset asset) {
        ContentValues values = new ContentValues();
        values.put(serialIdColumn, asset.getSerialId());
        values.put(uuidColumn, uuid);
        values.put(vendorColumn, vendor);
        values.put(userIdColumn, userId);
        values.put(idColumn, asset.getId());
        // Only the first format's mimetype is kept; a null or empty format list stores SQL null,
        // which findAsset's "=?" can then never match.
        values.put(mimetypeColumn, asset.getFormats() == null || asset.getFormats().isEmpty() ? null : asset.getFormats().get(0).getMimetype());
        values.put(epubStatusColumn, String.valueOf(asset.getEpubDownloadStatus().value));
        values.put(nonepubStatusColumn, String.valueOf(asset.getNonepubDownloadStatus().value));
        values.put(assetColumn, GSON.toJson(asset));
        String[] key = new String[]{uuid, vendor, userId};
        // update returns the number of changed rows, so zero means no row had this uuid, vendor
        // and user and the values are inserted instead; insert signals failure with -1.
        if (database.update(table, values, uuidColumn + "=? AND " + vendorColumn + "=? AND " + userIdColumn + "=?", key) > 0) {
            return true;
        }
        return database.insert(table, null, values) != -1;
    }

    public final boolean updateAsset(Asset asset) {
        return updateAsset(asset.getUuid(), asset.getVendor(), asset.getUserId(), asset);
    }

    public final boolean updateColumn(String serialId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // The caller names the column, so a status can be changed without rewriting the JSON copy.
        return database.update(table, values, serialIdColumn + "=?", new String[]{serialId}) > 0;
    }

    public final boolean deleteBySerialId(String serialId) {
        return database.delete(table, serialIdColumn + "=?", new String[]{serialId}) > 0;
    }

    public final boolean deleteDownloadRecord(String serialId) {
        return database.delete(downloadTable, serialIdColumn + "=?", new String[]{serialId}) >= 0;
    }

    private List<Asset> query(String selection, String[] args) {
        List<Asset> assets = new ArrayList<Asset>();
        Cursor cursor = database.query(table, null, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Asset asset = GSON.fromJson(cursor.getString(cursor.getColumnIndex(assetColumn)), Asset.class);
                // The status columns are read over the values inside the JSON, so a status written
                // alone through updateColumn is what the caller sees.
                asset.setEpubDownloadStatus(Asset.DownloadStatus.statusOfValue(
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(epubStatusColumn)))));
                asset.setNonepubDownloadStatus(Asset.DownloadStatus.statusOfValue(
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(nonepubStatusColumn)))));
                assets.add(asset);
            }
        } finally {
            cursor.close();
        }
        return assets;
    }
}
