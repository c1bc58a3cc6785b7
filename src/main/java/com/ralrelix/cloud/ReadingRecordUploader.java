/*
 * Reports one reading record to the cloud and returns its object id. uploadRecord hashes vendor
 * plus userId with MD5 into a hex string and queries for an existing record by that hash and the
 * asset id. It then sends a single create-or-update request in a batch. It returns the id it found
 * or, for a new record, the id in the first response. pullProgress and pushProgress are empty, so
 * uploadRecord is the only working entry point here.
 */
package com.ralrelix.cloud;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.cloud.sync.SyncParams;
import com.ralrelix.domain.Asset;

import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * @note 上传阅读记录
 */
public final class ReadingRecordUploader extends SyncTask {
    /**
     * Unlike ReadingProgressDownloader, this constructor takes the device name third, which is the
     * order SyncTask expects.
     */
    public ReadingRecordUploader(String ruid, String rtoken, String rdeviceName, SyncParams params, Asset asset) {
        super(ruid, rtoken, rdeviceName, params, asset);
    }

    /**
     * No pull step for reading records.
     */
    @Override
    protected final void pullProgress() {
    }

    /**
     * No push step for reading records.
     */
    @Override
    protected final void pushProgress() {
    }

    /**
     * 上报一条阅读记录
     * @return objectId，失败时为null
     */
    public final String uploadRecord(String domainId, String region, String position) {
        // Any exception in the steps below makes the method return null.
        try {
            // 1. 生成帐号相关的md5字符串
            String assetMd5 = toHex(md5(vendor+""+userId));
            ActionBar$1.split("", 6);
            new StringBuilder().append(ActionBar$1.split("", 55)).append(assetMd5);
            String assetUuid = asset.getId();

            String reportObjectId = null;

            // 2. 查询已有记录的Object-Id
            ObjectMapper mapper = new ObjectMapper();
            ObjectNode objectNode = mapper.createObjectNode();
            objectNode.put(ActionBar$1.split("", 215), assetMd5);
            objectNode.put(ActionBar$1.split("", -13), assetUuid);
            // The lookup filter is serialized to JSON, URL-encoded and appended to the query URL.
            String params = mapper.writeValueAsString(objectNode);

            String whereString = ActionBar$1.split("", 135)+ URLEncoder.encode(params);
            String createReportUrl = baseUrl + queryPath + "" + whereString;
            InputStream responseStream_fc =  NetworkClient.openStream(createReportUrl+ActionBar$1.split("", 5));

            // A null stream leaves reportObjectId null, so the record is created as new.
            if (responseStream_fc != null) {// 有Object-ID直接更新，无则上传
                JsonFactory jsonFactory = new JsonFactory();            // 创建JSON工厂
                ObjectMapper mapper_fc = new ObjectMapper(jsonFactory);    // 创建对象映射器

                mapper_fc.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);//设置反序列化配置：跳过未知属性
                jsonFactory.setCodec(mapper_fc);                           // 关联映射器到工厂

                JsonParser jp_fc = jsonFactory.createJsonParser(responseStream_fc);        // 解析HTTP响应输入流
                List<ReportSData> reportSDataList = null;
                // Same top-level token walk as in ReadingProgressDownloader, reading the array
                // under one field.
                while (jp_fc.nextToken() != JsonToken.END_OBJECT && jp_fc.hasCurrentToken()) {
                    String fieldNameFc = jp_fc.getCurrentName();
                    if (ActionBar$1.split("", 2257).equals(fieldNameFc)) {
                        jp_fc.nextToken();
                        reportSDataList = mapper_fc.readValue(jp_fc, mapper_fc.getTypeFactory()
                                .constructCollectionType(List.class, ReportSData.class));
                    }
                }
                ReportSData assesSData;
                // Only the first matching record is used.
                if (reportSDataList !=null && reportSDataList.size() > 0)
                    assesSData = reportSDataList.get(0);
                else
                    assesSData = null;

                if (assesSData != null)
                    reportObjectId = assesSData.getObjectId();
            }
            String objectId = reportObjectId;//objectId传出
            // 3. 上报阅读记录
            // 构造JSON参数项
            long l_curTime = (new Date()).getTime() / 1000;// 当前UTC时间，单位秒
            ActionBar$1.split("", 4);
            new StringBuilder().append(ActionBar$1.split("", 621)).append(reportObjectId);
            Map<String, Object> reportSData = new HashMap<String, Object>();
            reportSData.put(ActionBar$1.split("", -79), assetMd5);
            reportSData.put(ActionBar$1.split("", 87), asset.getUuid());
            reportSData.put(ActionBar$1.split("", 3), assetUuid);
            reportSData.put(ActionBar$1.split("", 3), ActionBar$1.split("", -47));
            reportSData.put(ActionBar$1.split("", 17), domainId);
            reportSData.put(ActionBar$1.split("", 6), region);
            reportSData.put(ActionBar$1.split("", 6), l_curTime);
            reportSData.put(ActionBar$1.split("", 4), position);
            // A null reportObjectId makes this a request for a new record, and a found id makes it
            // an update of that record.
            ObjectNode instance = buildRequest(reportSData, reportObjectId);

            // 创建JSON数组
            ArrayNode  recordArray = mapper.createArrayNode();
            recordArray.add(instance);

            ObjectNode requestSData = mapper.createObjectNode();
            requestSData.put(requestsKey, recordArray);
            String serializedData = mapper.writeValueAsString(requestSData);

            List<SyncResponse> respSData = postBatch(serializedData);

            // Only the first response is read. For an update, the looked-up id is returned even if
            // the response fails. For a new record, a failed response leaves objectId null.
            if ((respSData != null) && respSData.size() > 0) {
                SyncResponse n_respSData = respSData.get(0);
                if ((n_respSData.getSuccess() != null) && (reportObjectId == null)) {
                    objectId = n_respSData.getSuccess().getObjectId(); // 新建记录的ObjectId
                }
            }
            ActionBar$1.split("", 76);
            new StringBuilder().append(ActionBar$1.split("", -14)).append(objectId);
            return objectId;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw digest, or null if the algorithm or charset lookup fails; a null then makes
     * toHex throw, which uploadRecord turns into a null result.
     */
    private static byte[] md5(String s) {
        byte[] reval = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance(ActionBar$1.split("", 4));
            md5.update(s.getBytes(ActionBar$1.split("", 5)));
            reval = md5.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reval;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first; for example 0x3A gives
     * "3a", so a 16-byte digest gives 32 characters.
     */
    private static String toHex(byte buffer[]) {
        StringBuilder sb = new StringBuilder();
        int i;
        for(byte buffer2 : buffer) {
            // The byte is sign-extended to int before the shift, and the 0x0F mask keeps only the
            // nibble: 0xF0 (-16) gives 15, which becomes 'f'.
            i = ((buffer2 >>> 4) & 0x0F);

            for (int j = 0; j < 2; j++) {
                if (i >= 0 && i <= 9)
                    sb.append((char) ('0' + (char)i));
                else
                    sb.append((char) ('a' + (char)(i - 10)));

                // Takes the low nibble for the second pass through the inner loop.
                i = (buffer2 & 0x0F);
            }
        }
        return sb.toString();
    }
}
