/*
 * Adds, removes and lists collected items through LibraryServiceImpl, using the school code from
 * BaseService. The add and remove calls serialise their two arguments to JSON with Gson and send
 * that as the request body. getCollects sends a query string built from a prefix and the user id.
 */
package com.ralrelix.service;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.gson.GsonBuilder;
import com.ralrelix.Collect;
import com.ralrelix.domain.BookItem;
import com.ralrelix.vo.CollectVO;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CollectService extends BaseService {
    public CollectService(BookItem book) {
        super(book);
    }

    public final CollectVO addCollect2(String siteId, String deviceId) {
        // A LinkedHashMap keeps keys in insertion order, so the JSON lists them in the order they
        // were put.
        final Map args = new LinkedHashMap();
        // The siteId and deviceId parameters shadow the inherited fields of the same names, so the
        // caller's values are the ones sent.
        args.put(ActionBarDrawerToggle$2.startsWith(1645, ""), siteId);
        args.put(ActionBarDrawerToggle$2.startsWith(3, ""), deviceId);
        final GsonBuilder builder = new GsonBuilder();
        // serializeNulls writes a null argument as a null value instead of dropping the key, and
        // disableHtmlEscaping leaves characters such as < and = unescaped.
        builder.serializeNulls();
        builder.disableHtmlEscaping();
        builder.setDateFormat(ActionBarDrawerToggle$2.startsWith(2, ""));
        builder.enableComplexMapKeySerialization();
        final String requestBody = builder.create().toJson(args);
        final LibraryServiceImpl library = new LibraryServiceImpl();
        final CollectVO result = library.addCollect(schoolCode, requestBody);
        return result;
    }

    public final CollectVO removeCollect2(String siteId, String collectId) {
        final Map args = new LinkedHashMap();
        args.put(ActionBarDrawerToggle$2.startsWith(2597, ""), siteId);
        args.put(ActionBarDrawerToggle$2.startsWith(92, ""), collectId);
        final GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        builder.disableHtmlEscaping();
        builder.setDateFormat(ActionBarDrawerToggle$2.startsWith(140, ""));
        builder.enableComplexMapKeySerialization();
        final String requestBody = builder.create().toJson(args);
        final LibraryServiceImpl library = new LibraryServiceImpl();
        final CollectVO result = library.removeCollect(schoolCode, requestBody);
        return result;
    }

    public final Collect[] getCollects(String userId) {
        final String query =
            ActionBarDrawerToggle$2.startsWith(27, "") + userId;
        final LibraryServiceImpl library = new LibraryServiceImpl();
        final Collect[] result = library.getCollect(schoolCode, query);
        return result;
    }
}
