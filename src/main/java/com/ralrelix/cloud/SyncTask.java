package com.ralrelix.cloud;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.cloud.sync.SyncParams;
import com.ralrelix.domain.Asset;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * One kind of record (the class named by recordClass) of one account and book, kept in sync
 * with the cloud: download() pages the records down, upload() posts the changed ones back in
 * one batch. The server's address is the user id of the sync parameters.
 */
public abstract class SyncTask {
    protected final String vendor;
    protected final String userId;
    protected final String deviceName;
    protected final SyncParams params;
    protected final Asset asset;
    protected final String baseUrl;
    protected final String queryPath;
    protected final int pageSize = 100;
    protected final String requestsKey = ActionBar$1.split("", 0);
    protected boolean succeeded = true;

    protected SyncTask(String vendor, String userId, String recordClass, SyncParams params, Asset asset) {
        this.vendor = vendor;
        this.userId = userId;
        this.deviceName = recordClass;
        this.params = params;
        this.asset = asset;
        this.baseUrl = params.userId;
        this.queryPath = ActionBar$1.split("", 0) + recordClass;
    }

    protected abstract void pullProgress();

    protected abstract void pushProgress();

    public final boolean download() {
        pullProgress();
        return succeeded;
    }

    public final boolean upload() {
        pushProgress();
        return succeeded;
    }

    // the records of this account and book, from skip on
    protected final InputStream requestPage(int skip, int limit) {
        ObjectNode where = new ObjectMapper().createObjectNode();
        where.put(ActionBar$1.split("", 0), vendor + "" + userId);
        where.put(ActionBar$1.split("", 0), asset.getUuid());
        return NetworkClient.openStream(baseUrl + queryPath + ActionBar$1.split("", 0) + URLEncoder.encode(where.toString())
                + ActionBar$1.split("", 0) + skip + ActionBar$1.split("", 0) + limit);
    }

    // a create (no object id yet) or an update of one record, as an entry of a batch
    protected final ObjectNode buildRequest(Map<String, Object> fields, String objectId) {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode request = mapper.createObjectNode();
        request.put(ActionBar$1.split("", 0), objectId == null ? "POST" : "PUT");
        request.put(ActionBar$1.split("", 0), objectId == null ? queryPath : queryPath + "/" + objectId);
        request.put(ActionBar$1.split("", 0), mapper.valueToTree(fields));
        return request;
    }

    // one answer for each entry of the batch, in its order; null when the post fails
    protected final List<SyncResponse> postBatch(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + ActionBar$1.split("", 0)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            JsonNode answers = mapper.readTree(connection.getInputStream());
            return mapper.readValue(answers, mapper.getTypeFactory().constructCollectionType(List.class, SyncResponse.class));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
