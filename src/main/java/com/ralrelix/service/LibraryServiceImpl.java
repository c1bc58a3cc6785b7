/*
 * Implements IService as a set of blocking HTTP calls to a library server. Each method gets a new
 * BaseHttpRequest from RequestFactory in direct or proxy mode. It builds a URL by joining a caller
 * URL or ServerSettings.BASE_URL with fixed strings from ActionBar$1.split or
 * ActionBarDrawerToggle$2.startsWith and with caller arguments, then sends the request. The body
 * is turned into a result object by Gson, CatalogParser or StreamUtils. Proxy-mode calls go
 * through fetchSigned with a SignerInfo and usually carry a header made by Crypto.encode.
 * Exceptions are caught inside the methods: some then return null, others return an empty object
 * stamped with the request's status code.
 */
package com.ralrelix.service;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrelix.Collect;
import com.ralrelix.settings.ServerSettings;
import com.ralrelix.connection.RequestFactory;
import com.ralrelix.connection.BaseHttpRequest;
import com.ralrelix.connection.Crypto;
import com.ralrelix.connection.RequestMode;
import com.ralrelix.connection.SignerInfo;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.DownloadLogResult;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.domain.TokenMessage;
import com.ralrelix.iservice.IService;
import com.ralrelix.parse.CatalogParser;
import com.ralrelix.utils.StreamUtils;
import com.ralrelix.vo.AssetMessageVO;
import com.ralrelix.vo.AssetVO;
import com.ralrelix.vo.CategoryVO;
import com.ralrelix.vo.CollectVO;
import com.ralrelix.vo.EpubContentVO;
import com.ralrelix.vo.LendRuleVO;
import com.ralrelix.vo.NewCategoryVO;
import com.ralrelix.vo.ReservationVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so calls share no state here; each method creates, configures and sends its own
 * request object.
 */
public final class LibraryServiceImpl implements IService {
    public LibraryServiceImpl() {
    }

    /**
     * Fetches the catalog text for one asset and gives it to CatalogParser. When it returns, the
     * result is not null: a non-200 status, a null parse result or any exception each give a new
     * empty EpubContentVO. The finally block then writes the request's HTTP status into pageCount,
     * so callers read pageCount as the response code.
     */
    @Override
    public final EpubContentVO getEntrances(String assetId) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        EpubContentVO epubContentVO = null;
        // The host header is added before the try and before get, so it is part of the request
        // that get sends.
        request.addHeader(ServerSettings.HOST_HEADER, AppConfig.hostName);
        try {
            // The null test comes before trim, so a null id is never dereferenced. A null or blank
            // id such as "  " is replaced by a fixed string. A non-blank id is kept unchanged,
            // because prefixing "" adds nothing.
            if(!(assetId == null || assetId.trim().isEmpty())) {
                assetId = "" + assetId;
            } else {
                assetId = ActionBar$1.split("", 157);
            }

            // The URL is BASE_URL, then a fixed path segment, then the id chosen above, with no
            // separator added here.
            InputStream assetContent = request.get(ServerSettings.BASE_URL + ActionBar$1.split("", 3) + assetId);
            if(request.getStatusCode() == 200) {
                BufferedReader in;
                String line;
                in = new BufferedReader(new InputStreamReader(assetContent, ActionBar$1.split("", 299)));
                StringBuilder inputStr = new StringBuilder();
                // Reads the body line by line and appends "\n" after each line, so line endings
                // are normalised. For example, "a\r\nb" becomes "a\nb\n", and an empty body
                // becomes "".
                while((line = in.readLine()) != null){
                    inputStr.append(line + "\n");
                }
                // The parser works on the whole text at once and its catalog field is taken as the
                // result. A null catalog is caught by the check below.
                epubContentVO = new CatalogParser(inputStr.toString()).catalog;
            } else {
                epubContentVO = null;
            }
            if(epubContentVO == null) {
                epubContentVO = new EpubContentVO();
            }
        }catch(Exception e) {
            e.printStackTrace();
            epubContentVO = new EpubContentVO();
        } finally {
            // finally also runs after the catch. This second null guard ensures the pageCount
            // write never dereferences null.
            if(epubContentVO == null) {
                epubContentVO = new EpubContentVO();
            }
            if(request != null) {
                epubContentVO.pageCount = request.getStatusCode();
            } else {
                epubContentVO.pageCount = 404;
            }
        }
        return epubContentVO;
    }

    /**
     * Posts a download-log record. entranceId goes into the URL, and the other four arguments go
     * into a JSON object in the body. It returns the parsed DownloadLogResult only on status 200.
     * Any other status or any exception gives null.
     */
    @Override
    public final DownloadLogResult sendDownloadLog(String entranceId,String manifestId,String assetBrn,String userBrn,String userIp){
        // A LinkedHashMap keeps insertion order, so the JSON fields appear in the order
        // manifestId, userIp, assetBrn, userBrn.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(ActionBar$1.split("", 78),manifestId);
        params.put(ActionBar$1.split("", 19),userIp);
        params.put(ActionBar$1.split("", 285),assetBrn);
        params.put(ActionBar$1.split("", 41),userBrn);
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        builder.disableHtmlEscaping();
        builder.setDateFormat(ActionBar$1.split("", 60));
        builder.enableComplexMapKeySerialization();
        String p = builder.create().toJson(params);
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        try {
            // The body is the JSON string built above, and entranceId is appended directly after a
            // fixed path segment.
            InputStream inputStream = request.post(ServerSettings.BASE_URL + ActionBar$1.split("", 4) + "" + entranceId ,p);
            InputStreamReader streamReader = new InputStreamReader(inputStream, ActionBar$1.split("", 19));
            DownloadLogResult result=null;
            if(request.getStatusCode() == 200) {
                result = new Gson().fromJson(streamReader, DownloadLogResult.class);
            }
            return result;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the caller's sign string as the body to authUrl plus a fixed suffix. Unlike most
     * methods here, it parses the body whatever the status, so an error response is also read as a
     * LoginResult. When it returns, the result is not null and carries the status code, or 404
     * when the factory gave no request.
     */
    @Override
    public final LoginResult authenticate(String authUrl, String sign) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        LoginResult loginResult = null;
        try {
            InputStream assetsContent = request.post(authUrl + ActionBarDrawerToggle$2.startsWith(103, ""), sign);
            InputStreamReader streamReader = new InputStreamReader(assetsContent, ActionBarDrawerToggle$2.startsWith(2257, ""));
            // Gson returns null for an empty body, which is why the next check substitutes an
            // empty LoginResult.
            loginResult = new Gson().fromJson(streamReader, LoginResult.class);
            if(loginResult == null) {
                loginResult = new LoginResult();
            }
        }catch(Exception e) {
            e.printStackTrace();
            loginResult = new LoginResult();
        } finally {
            if(loginResult == null) {
                loginResult = new LoginResult();
            }
            // request is null only if the factory returned null. In that case the post call threw
            // inside the try, and 404 is reported instead of a real status.
            if(request != null) {
                loginResult.setResponseCode(request.getStatusCode());
            } else {
                loginResult.setResponseCode(404);
            }
        }
        return loginResult;
    }

    /**
     * Returns the parsed category list only on status 200. A non-200 status or any exception gives
     * null.
     */
    @Override
    public final List<CategoryVO> getCategories(String categoryUrl) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        List<CategoryVO> categoryVOs = null;
        try {
            InputStream assetsContent = request.get(categoryUrl + ActionBar$1.split("", 86));
            InputStreamReader streamReader = new InputStreamReader(assetsContent, ActionBar$1.split("", 35));
            // The anonymous TypeToken subclass keeps the generic type List<CategoryVO>, so Gson
            // builds CategoryVO elements instead of generic maps.
            Type type = new TypeToken<List<CategoryVO>>() {
            }.getType();
            if(request.getStatusCode() == 200) {
                List<CategoryVO> parsed = (List<CategoryVO>)new Gson().fromJson(streamReader, type);
                // Stamps each element with the status code, which is always 200 inside this
                // branch. An empty body makes Gson return null, so size() throws here and the
                // catch leaves the result null.
                for(int i=0; i<parsed.size(); i++) {
                    parsed.get(i).setResponseCode(request.getStatusCode());
                }
                categoryVOs = parsed;
            }
        } catch(Exception e) {
            ActionBar$1.split("", 9);
            ActionBar$1.split("", -109);
        }
        return categoryVOs;
    }


    /**
     * Requests one page of assets, appending page directly after a fixed segment. When it returns,
     * the result is not null and carries the status code.
     */
    @Override
    public final AssetVO getAssets(String assetsUrl, String page) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        AssetVO assetVO = null;
        try {
            InputStream assetsContent = request.get(assetsUrl + ActionBarDrawerToggle$2.startsWith(100, "") + "" + page);
            InputStreamReader streamReader = new InputStreamReader(assetsContent, ActionBarDrawerToggle$2.startsWith(98, ""));
            if(request.getStatusCode() == 200){
                // An empty body gives a null AssetVO, so the next line throws. The finally block
                // then replaces the null with an empty AssetVO.
                assetVO = new Gson().fromJson(streamReader, AssetVO.class);
                // The total count comes from a response header parsed with Integer.valueOf. A
                // missing or non-numeric header throws NumberFormatException after assetVO is
                // assigned. The caller then gets the parsed object with its response code set but
                // no total count.
                assetVO.setTotalCount(Integer.valueOf(request.getHeader(ActionBarDrawerToggle$2.startsWith(6, ""))));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(assetVO == null) {
                assetVO = new AssetVO();
            }
            // request is null only if the factory returned null. The get call then threw inside
            // the try, so 404 stands in for the status.
            if(request != null) {
                assetVO.setResponseCode(request.getStatusCode());
            } else {
                assetVO.setResponseCode(404);
            }
        }
        return assetVO;
    }

    /**
     * Same flow as getAssets, with a different fixed segment between categoriesUrl and page and a
     * different header name for the total count. The result is never null and always carries a
     * response code.
     */
    @Override
    public final AssetVO getSubCategoryAssets(String categoriesUrl, String page) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        AssetVO assetVO = null;
        try {
            InputStream assetContent = request.get(categoriesUrl + ActionBar$1.split("", 111) + "" + page);
            InputStreamReader streamReader = new InputStreamReader(assetContent, ActionBar$1.split("", 7));
            if(request.getStatusCode() == 200){
                assetVO = new Gson().fromJson(streamReader, AssetVO.class);
                assetVO.setTotalCount(Integer.valueOf(request.getHeader(ActionBar$1.split("", 63))));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {

            if(assetVO == null) {
                assetVO = new AssetVO();
            }
            if(request != null) {
                assetVO.setResponseCode(request.getStatusCode());
            } else {
                assetVO.setResponseCode(404);
            }
        }
        return assetVO;
    }

    /**
     * Fetches asset metadata. The assetId argument is the start of the URL, followed by a fixed
     * segment, userbrn and host, joined with no separators. A non-200 status, empty body or
     * exception gives an empty AssetMeta. In every case the status code, or 404 without a request,
     * is set in finally.
     */
    @Override
    public final AssetMeta getAssetMeta(String assetId, String userbrn, String pwd, String host) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        AssetMeta assetMeta = null;
        try {
            // The header is added only when a password is given, and it must be added before get
            // sends the request. The value is Crypto.encode(pwd), not the raw password.
            if(pwd != null) {
                request.addHeader(ActionBar$1.split("", 43), Crypto.encode(pwd));
            }

            InputStream assetMetaContent = request.get(assetId + ActionBar$1.split("", 131) + "" + userbrn + "" + host);

            InputStreamReader streamReader = new InputStreamReader(assetMetaContent, ActionBar$1.split("", 245));

            if(request.getStatusCode() == 200) {
                assetMeta = new Gson().fromJson(streamReader, AssetMeta.class);
            }
            // Covers both a non-200 status and Gson returning null for an empty body, so the
            // object is non-null before the finally block.
            if(assetMeta == null) {
                assetMeta = new AssetMeta();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {

            if(assetMeta == null) {
                assetMeta = new AssetMeta();
            }
            if(request != null) {
                assetMeta.setResponseCode(request.getStatusCode());
            } else {
                assetMeta.setResponseCode(404);
            }
        }

        return assetMeta;
    }

    /**
     * Same flow as getAssetMeta, but the optional encoded header comes from token instead of a
     * password, and a different fixed segment follows assetId.
     */
    @Override
    public final AssetMeta getAssetMetaByBrn(String assetId, String userbrn, String token,String host) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        AssetMeta assetMeta = null;
        try {
            if(token != null) {
                request.addHeader(ActionBarDrawerToggle$2.startsWith(31, ""), Crypto.encode(token));
            }

            InputStream assetMetaContent = request.get(assetId + ActionBarDrawerToggle$2.startsWith(25, "") + "" + userbrn + "" + host);

            InputStreamReader streamReader = new InputStreamReader(assetMetaContent, ActionBarDrawerToggle$2.startsWith(95, ""));

            if(request.getStatusCode() == 200) {
                assetMeta = new Gson().fromJson(streamReader, AssetMeta.class);
            }
            if(assetMeta == null) {
                assetMeta = new AssetMeta();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {

            if(assetMeta == null) {
                assetMeta = new AssetMeta();
            }
            if(request != null) {
                assetMeta.setResponseCode(request.getStatusCode());
            } else {
                assetMeta.setResponseCode(404);
            }
        }

        return assetMeta;
    }

    /**
     * Same flow as getAssetMeta, with isbnUrl as the start of the URL and its own fixed segment
     * and header name. The password header is added only when pwd is not null.
     */
    @Override
    public final AssetMeta getAssetMetaByIsbn(String isbnUrl, String userbrn, String pwd, String host) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_DIRECT);
        AssetMeta assetMeta = null;
        try {
            if(pwd != null) {
                request.addHeader(ActionBarDrawerToggle$2.startsWith(3, ""), Crypto.encode(pwd));
            }
            InputStream assetMetaContent = request.get(isbnUrl + ActionBarDrawerToggle$2.startsWith(137, "") + "" + userbrn + "" + host);

            InputStreamReader streamReader = new InputStreamReader(assetMetaContent, ActionBarDrawerToggle$2.startsWith(2379, ""));

            if(request.getStatusCode() == 200) {
                assetMeta = new Gson().fromJson(streamReader, AssetMeta.class);
            }
            if(assetMeta == null) {
                assetMeta = new AssetMeta();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {

            if(assetMeta == null) {
                assetMeta = new AssetMeta();
            }
            if(request != null) {
                assetMeta.setResponseCode(request.getStatusCode());
            } else {
                assetMeta.setResponseCode(404);
            }
        }

        return assetMeta;
    }

    /**
     * Fetches through a proxy-mode request signed by fetchSigned with a null body. The header
     * value is Crypto.encode(authAuthorization). It returns the parsed array on status 200, and
     * null on any other status or any exception.
     */
    @Override
    public final AssetVO[] getAssetsUsingList(SignerInfo signer, String assetsUsingListURL, String host, String authAuthorization) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_PROXY);
        AssetVO[] assetVOs = null;

        try {
            request.addHeader(ActionBarDrawerToggle$2.startsWith(105, ""), Crypto.encode(authAuthorization));
            // The URL is the caller URL, a fixed segment, then host with nothing between them.
            InputStream assetUsingListContent = request.fetchSigned(signer, assetsUsingListURL + ActionBarDrawerToggle$2.startsWith(3, "") + "" +host, null);
            InputStreamReader streamReader = new InputStreamReader(assetUsingListContent, ActionBarDrawerToggle$2.startsWith(3, ""));
            if(request.getStatusCode() == 200) {
                assetVOs = new Gson().fromJson(streamReader, AssetVO[].class);
            }
        } catch(Exception e) {
            ActionBarDrawerToggle$2.startsWith(-41, "");
            ActionBarDrawerToggle$2.startsWith(34, "");
        }
        return assetVOs;
    }

    /**
     * Lends an asset through a signed proxy request whose body is the caller's assetJS string. The
     * URL is lendUrl, a fixed segment, host, then another fixed suffix. It returns null after an
     * exception.
     */
    @Override
    public final AssetMessageVO lendAsset(SignerInfo signer, String lendUrl, String host, String authAuthorization, String assetJS) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_PROXY);
        AssetMessageVO assetMessageVO = null;
        try {
            request.addHeader(ActionBarDrawerToggle$2.startsWith(2709, ""), Crypto.encode(authAuthorization));
            InputStream assetMessageContent = request.fetchSigned(signer, lendUrl + ActionBarDrawerToggle$2.startsWith(18, "") + "" + host + ActionBarDrawerToggle$2.startsWith(703, "")
                    , assetJS);
            InputStreamReader streamReader = new InputStreamReader(assetMessageContent, ActionBarDrawerToggle$2.startsWith(4, ""));
            // The body is parsed whatever the status, so error responses also give an
            // AssetMessageVO. An empty body gives null, the next line throws, and the catch leaves
            // the result null.
            assetMessageVO = new Gson().fromJson(streamReader, AssetMessageVO.class);
            assetMessageVO.setResponseCode(request.getStatusCode());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return assetMessageVO;
    }

    /**
     * Same flow as lendAsset, with returnUrl, its own fixed segments and header name. The status
     * is stamped on the parsed result, and any exception, including an empty body, gives null.
     */
    @Override
    public final AssetMessageVO returnAsset(SignerInfo signer, String returnUrl, String host, String authAuthorization, String assetJS) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_PROXY);
        AssetMessageVO assetMessageVO = null;
        try {
            request.addHeader(ActionBar$1.split("", 5), Crypto.encode(authAuthorization));
            InputStream assetMessageContent = request.fetchSigned(signer,
                    returnUrl + ActionBar$1.split("", 3) + "" + host + ActionBar$1.split("", 1701), assetJS);
            InputStreamReader streamReader = new InputStreamReader(assetMessageContent, ActionBar$1.split("", -29));
            assetMessageVO = new Gson().fromJson(streamReader, AssetMessageVO.class);
            assetMessageVO.setResponseCode(request.getStatusCode());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return assetMessageVO;
    }

    /**
     * Same flow as lendAsset for renewUrl. The parse happens without a status check,
     * setResponseCode records the status, and an exception gives null.
     */
    @Override
    public final AssetMessageVO renewAsset(SignerInfo signer, String renewUrl, String host, String authAuthorization, String assetJS) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_PROXY);
        AssetMessageVO assetMessageVO = null;
        try {
            request.addHeader(ActionBarDrawerToggle$2.startsWith(80, ""), Crypto.encode(authAuthorization));
            InputStream assetMessageContent = request.fetchSigned(signer,
                    renewUrl + ActionBarDrawerToggle$2.startsWith(3363, "") + "" + host + ActionBarDrawerToggle$2.startsWith(66, ""), assetJS);
            InputStreamReader streamReader = new InputStreamReader(assetMessageContent, ActionBarDrawerToggle$2.startsWith(71, ""));
            assetMessageVO = new Gson().fromJson(streamReader, AssetMessageVO.class);
            assetMessageVO.setResponseCode(request.getStatusCode());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return assetMessageVO;
    }

    /**
     * Same flow as lendAsset for reserveUrl, returning the parsed AssetMessageVO with its status
     * code, or null after any exception.
     */
    @Override
    public final AssetMessageVO reserveAsset(SignerInfo signer, String reserveUrl, String host, String authAuthorization, String assetJS) {
        BaseHttpRequest request = RequestFactory.create(RequestMode.MODE_PROXY);
        AssetMessageVO assetMessageVO = null;
        try {
            request.addHeader(ActionBar$1.split("", 31), Crypto.encode(authAuthorization));
            InputStream inputStream = request.fetchSigned(signer,
                    reserveUrl + ActionBar$1.split("", 7) + "" + host + ActionBar$1.split("", 1395)
                    , assetJS);
            InputStreamReader streamReader = new InputStreamReader(inputStream, ActionBar$1.split("", -39));
            assetMessageVO = new Gson().fromJson(streamReader, AssetMessageVO.class);
            assetMessageVO.setResponseCode(request.getStatusCode());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return assetMessageVO;

    }

    /**
     * Sends a direct POST with an empty body and the encoded authorization header. It returns the
     * parsed result only on status 200 and does not set a response code on it. Any other status or
     * any exception gives null.
     */
    @Override
    public final AssetMessageVO praiseAsset(String praiseUrl, String host, String authAuthorization) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
        AssetMessageVO assetMessageVO = null;
        try {
            baseHttpRequest.addHeader(ActionBar$1.split("", 6), Crypto.encode(authAuthorization));
            InputStream assetMessageContent = baseHttpRequest.post(praiseUrl + ActionBar$1.split("", 6) + "" + host + ActionBar$1.split("", 3), "");
            InputStreamReader streamReader = new InputStreamReader(assetMessageContent, ActionBar$1.split("", 16));
            if(baseHttpRequest.getStatusCode() == 200) {
                assetMessageVO = new Gson().fromJson(streamReader, AssetMessageVO.class);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return assetMessageVO;
    }

    /**
     * Fetches lending rules. With a non-empty authAuthorization, the URL gets an extra fixed part
     * plus its Base64 form and the encoded header is sent. Otherwise the URL has no extra part and
     * a header with an empty value is sent. It returns the parsed array on 200, and null otherwise
     * or on exception.
     */
    @Override
    public final LendRuleVO[] getEntranceLendRules(String entranceLendRulesURL, String authAuthorization) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
        LendRuleVO[] lendRuleVOs = null;
        try {
            String url = "";
            if(authAuthorization != null && !"".equals(authAuthorization)) {
                // getBytes() uses the platform default charset before Base64 encoding. For
                // example, "abc" becomes "YWJj", which is appended directly after the fixed
                // string.
                url = ActionBar$1.split("", 2475) + new String(org.apache.commons.codec.binary.Base64.encodeBase64(authAuthorization.getBytes()));
                baseHttpRequest.addHeader(ActionBar$1.split("", 38), Crypto.encode(authAuthorization));
            } else {
                baseHttpRequest.addHeader(ActionBar$1.split("", 4), "");
            }
            InputStream input = baseHttpRequest.get(entranceLendRulesURL + ActionBar$1.split("", 2) + url);
            InputStreamReader streamReader = new InputStreamReader(input, ActionBar$1.split("", -42));
            if(baseHttpRequest.getStatusCode() == 200) {
                lendRuleVOs = new Gson().fromJson(streamReader, LendRuleVO[].class);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return lendRuleVOs;
    }

    /**
     * Registers appToken as the body of a signed proxy request. setMethod is called before
     * fetchSigned so the chosen method is in place when it sends. The header value is
     * Crypto.encode(userBrn). The parse happens whatever the status, and an exception or empty
     * body gives null.
     */
    @Override
    public final TokenMessage addNotifyToken(SignerInfo signer, String addTokenUrl, String userBrn, String appToken) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_PROXY);
        TokenMessage tokenMessage = null;
        try {
            baseHttpRequest.setMethod(ActionBar$1.split("", 3));
            baseHttpRequest.addHeader(ActionBar$1.split("", 114), Crypto.encode(userBrn));
            InputStream assetMessageContent = baseHttpRequest.fetchSigned(signer, addTokenUrl + ActionBar$1.split("", 107), appToken);
            InputStreamReader streamReader = new InputStreamReader(assetMessageContent, ActionBar$1.split("", 26));
            tokenMessage = new Gson().fromJson(streamReader, TokenMessage.class);
            tokenMessage.setResponseCode(baseHttpRequest.getStatusCode());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tokenMessage;
    }

    /**
     * Mirror of addNotifyToken with a different method string and URL suffix. The token is sent as
     * the signed body, and the status is stamped on the parsed TokenMessage, or null is returned
     * after an exception.
     */
    @Override
    public final TokenMessage removeNotifyToken(SignerInfo signer, String removeTokenUrl, String userBrn, String appToken) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_PROXY);
        TokenMessage tokenMessage = null;
        try {
            baseHttpRequest.setMethod(ActionBar$1.split("", -55));
            baseHttpRequest.addHeader(ActionBar$1.split("", 82), Crypto.encode(userBrn));
            InputStream assetMessageContent = baseHttpRequest.fetchSigned(signer,
                    removeTokenUrl + ActionBar$1.split("", 44), appToken);
            InputStreamReader streamReader = new InputStreamReader(assetMessageContent, ActionBar$1.split("", 495));
            tokenMessage = new Gson().fromJson(streamReader, TokenMessage.class);
            tokenMessage.setResponseCode(baseHttpRequest.getStatusCode());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tokenMessage;
    }

    /**
     * Returns a map that is never null. On success it holds two entries: the status code as a
     * decimal string, such as "200", and the raw body text. An exception before the puts leaves it
     * empty.
     */
    @Override
    public final Map<String, String> getMarquee(String marqueeURL) {
        Map<String, String> result = new HashMap<String, String>();
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
        try {
            baseHttpRequest.setMethod(ActionBar$1.split("", 160));
            InputStream marqueeContent = baseHttpRequest.get(marqueeURL + ActionBar$1.split("", 144));
            // The status is read before the stream is consumed, and both values are stored only
            // after the body has been read in full.
            int rcode = baseHttpRequest.getStatusCode();
            String content = StreamUtils.readStreamToString(marqueeContent);
            result.put(ActionBar$1.split("", 3), String.valueOf(rcode));
            result.put(ActionBar$1.split("", -101), content);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only IOException is caught here. A Gson parse error or any other runtime exception
     * propagates to the caller instead of giving null. authAuthorization is appended to the URL as
     * given, not encoded.
     */
    @Override
    public final NewCategoryVO[] getAssetTypes(String assetTypeUrl, String authAuthorization) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
        NewCategoryVO[] typeVOs = null;
        try {
            baseHttpRequest.setMethod(ActionBarDrawerToggle$2.startsWith(83, ""));
            InputStream assetsContent = baseHttpRequest.get(assetTypeUrl + ActionBarDrawerToggle$2.startsWith(44, "") + "" + authAuthorization);
            InputStreamReader streamReader = new InputStreamReader(assetsContent, ActionBarDrawerToggle$2.startsWith(168, ""));
            if(baseHttpRequest.getStatusCode() == 200){
                typeVOs = new Gson().fromJson(streamReader, NewCategoryVO[].class);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        return typeVOs;

    }

    /**
     * Fetches the collect list with c appended directly to the URL. It returns the array on status
     * 200, and null on any other status or a caught exception.
     */
    @Override
    public final Collect[] getCollect(String collectUrl, String c) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
        Collect collects[] = null;
        try {
            baseHttpRequest.setMethod(ActionBar$1.split("", 851));
            InputStream inputStream = baseHttpRequest.get(collectUrl + ActionBar$1.split("", 175) + "" + c);
            InputStreamReader reader = new InputStreamReader(inputStream, ActionBar$1.split("", 825));
            if(baseHttpRequest.getStatusCode() == 200) {
                collects = new Gson().fromJson(reader, Collect[].class);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return collects;
    }

    /**
     * Posts c as the body and parses a CollectVO whatever the status, without setting a response
     * code. It returns null after an exception, and also when Gson gives null for an empty body.
     */
    @Override
    public final CollectVO addCollect(String collectUrl, String c) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
        CollectVO collectVO = null;
        try {
            baseHttpRequest.setMethod(ActionBarDrawerToggle$2.startsWith(12, ""));
            InputStream inputStream = baseHttpRequest.post(collectUrl + ActionBarDrawerToggle$2.startsWith(67, ""), c);
            InputStreamReader reader = new InputStreamReader(inputStream, ActionBarDrawerToggle$2.startsWith(1107, ""));
            collectVO = new Gson().fromJson(reader, CollectVO.class);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return collectVO;
    }

    /**
     * Same shape as addCollect, with a different method string and URL suffix. c is the POST body,
     * and the parsed result comes back without a status check.
     */
    @Override
    public final CollectVO removeCollect(String CollectUrl, String c) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
        CollectVO collectVO = null;
        try {
            baseHttpRequest.setMethod(ActionBarDrawerToggle$2.startsWith(3, ""));
            InputStream inputStream = baseHttpRequest.post(CollectUrl + ActionBarDrawerToggle$2.startsWith(4, ""), c);
            InputStreamReader reader = new InputStreamReader(inputStream, ActionBarDrawerToggle$2.startsWith(51, ""));
            collectVO = new Gson().fromJson(reader, CollectVO.class);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return collectVO;
    }

    /**
     * Cancels a reservation through a signed proxy request with assetJS as the body. setMethod and
     * the encoded header are both applied before fetchSigned. It returns the parsed ReservationVO
     * whatever the status, with no response code, or null after an exception.
     */
    @Override
    public final ReservationVO cancelReserveAsset(SignerInfo signer, String cancelRUrl, String host, String authAuthorization, String assetJS) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_PROXY);
        ReservationVO reservationVO = null;
        try {
            baseHttpRequest.setMethod(ActionBar$1.split("", 27));
            baseHttpRequest.addHeader(ActionBar$1.split("", 1749), Crypto.encode(authAuthorization));
            InputStream contents = baseHttpRequest.fetchSigned(signer, cancelRUrl + ActionBar$1.split("", -23) + "" + host + ActionBar$1.split("", 86), assetJS);
            InputStreamReader reader = new InputStreamReader(contents, ActionBar$1.split("", 3111));
            reservationVO = new Gson().fromJson(reader, ReservationVO.class);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return reservationVO;
    }

    /**
     * Returns the raw response body as a string. cardUrl is appended to BASE_URL and a fixed
     * segment, so it is a path part, not a full URL. Only IOException is caught, which gives null;
     * other runtime exceptions reach the caller.
     */
    @Override
    public final String getUserCard(String cardUrl) {
        BaseHttpRequest baseHttpRequest = RequestFactory.create(RequestMode.MODE_DIRECT);
        String code = null;
        try {
            baseHttpRequest.setMethod(ActionBar$1.split("", 221));
            InputStream inputStream = baseHttpRequest.get(ServerSettings.BASE_URL + ActionBar$1.split("", 6) + "" + cardUrl);
            code = StreamUtils.readStreamToString(inputStream);
        } catch(IOException e) {
            e.printStackTrace();
        }
        return code;
    }
}
