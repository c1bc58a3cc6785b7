/*
 * Syncs one asset's reading progress with the cloud in both directions. pullProgress finds the
 * asset's local content id, reads every cloud page through fetchProgressPage and picks the record
 * with the latest update time. If that record is newer, or no local entry exists, it copies the
 * cloud values into a ContentEntry and puts the entry in the SyncResult held by SyncManager.
 * pushProgress gathers local entries that were never uploaded or changed since their last sync,
 * sends them in one batch, and saves back the object ids the server returns, matching each
 * response to an entry by its position.
 */
package com.ralrelix.cloud;

import android.os.Build;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.cloud.sync.SyncManager;
import com.ralrelix.cloud.sync.SyncParams;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.AssetDao3;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetType;
import com.ralrelix.domain.ContentEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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
 * 阅读进度同步：拉取云端进度并上传本地进度
 */
public final class ReadingProgressDownloader extends SyncTask {
    /**
     * Arguments go to SyncTask, which provides vendor, userId, asset, pageSize and the request
     * helpers used below.
     */
    public ReadingProgressDownloader(String p_uid, String token, SyncParams syncParams, Asset asset, String deviceName) {
        super(p_uid, token, deviceName, syncParams, asset);
    }

    @Override//下载来自服务器的更新
    protected final void pullProgress() {
        ObjectMapper objectMapper = new ObjectMapper();   // 创建对象映射器
        // Whole seconds since the epoch; for example 1,700,000,123,456 ms becomes 1,700,000,123.
        long l_curTime = (new Date()).getTime() / 1000;   // 当前时间，单位秒

        // step 1, get all cloud instances
        List<ReadingProgressSData> arList = new ArrayList<ReadingProgressSData>();//创建一个为读取进度的数组
        // Offset of the next page to request; it grows by pageSize after each full page.
        int l_total = 0;

        AssetDao assetDao = new AssetDao();
        int l_contentId = assetDao.getContentId(vendor, userId, asset.getId());
        // A content id of -1 ends the pull before any page is requested.
        if (l_contentId == -1) {
            return;
        }
        // paging
        do {
            //将分页查询的列表添加入captchaList
            //不断去取云端数据
            List<ReadingProgressSData> captchaList = fetchProgressPage(l_total, pageSize);
            // A null page, from a missing stream or a parse error, still keeps the pages already
            // collected.
            if (captchaList!=null)
                arList.addAll(captchaList);
            // 返回的分页数据量一致，说明有更新的数据需翻页查询
            if(captchaList==null || (captchaList.size()!=pageSize)){
                // A short page is taken as the last one: with pageSize 20, a page of 7 stops the
                // loop, while a page of exactly 20 causes one more request even if that request
                // returns nothing.
                break;
            }

            l_total += pageSize;
        } while (true);

        // With no cloud records, local progress is left as it is.
        if (arList.size() == 0) return;

        // step 2, 找出云端版本最新的阅读进度数据
        int rpid = 0;
        long l_updatetime = 0;
        for (int i=0; i<arList.size(); i++) {
            // Because the test is >=, a tie goes to the later element: with update times 100, 150,
            // 150 the record at index 2 is chosen.
            if (arList.get(i).getUpdateTime() >= l_updatetime) {
                l_updatetime = arList.get(i).getUpdateTime();
                rpid = i;
            }
        }
        ReadingProgressSData n_recordSData = arList.get(rpid);
        if (n_recordSData.getDomainId().split("").length < 2) return;
        // 获取本地阅读进度
        String device = Build.MODEL;
        String l_type = Asset.getBookType(asset, false);
        AssetDao3 assetDao3 = new AssetDao3();
        // Looks up local progress by the content id, as a string, and the book type.
        ContentEntry l_progress = assetDao3.findByIdAndStatus(String.valueOf(l_contentId), l_type);
        boolean l_local = true;
        // With no local entry a new one is built, and l_local false makes the cloud record win
        // unconditionally below.
        if (l_progress == null) {
            l_progress = new ContentEntry(String.valueOf(l_contentId), AssetType.getAssetType(
                    l_type), device);
            l_local = false;
        }

        // step 3 同步更新阅读进度（根据updatetime）:
        //   如果本地阅读进度updatetime > 服务器阅读进度updatetime，则保留本地阅读进度，否则使用服务器阅读进度更新本地阅读进度.
        long l_progressUpdateTime = l_progress.getSyncUpdateTime();
        // Local wins only when strictly newer: local 200 against cloud 200 still takes the cloud
        // values.
        if (l_local && (l_progressUpdateTime > n_recordSData.getUpdateTime())) {
            // 本地具有更新的阅读进度，不更新
        } else {
            // 更新本地阅读进度数据
            l_progress.bookId = String.valueOf(l_contentId);
            l_progress.format = AssetType.getAssetType(l_type);
            l_progress.deviceName = device;
            l_progress.spineId = n_recordSData.getSpineId();
            l_progress.position = n_recordSData.getPosition();
            l_progress.progress =  (float)n_recordSData.getProgress();
            // The entry keeps the cloud's update time but gets the current time as its sync time,
            // so for cloud time 1000 and sync time 2000 the push test 1000 >= 2000 fails and the
            // entry is not sent back.
            l_progress.setSyncUpdateTime(n_recordSData.getUpdateTime());
            l_progress.setSyncTime(l_curTime);
            l_progress.setSyncObjectId(n_recordSData.getObjectId());
            succeeded = false;

            //更新实时同步阅读进度
            SyncResult result = SyncManager.getInstance().fetcher;
            result.localExists   = l_local;
            result.progress    = l_progress;
            result.bookId      = vendor;
            result.userId      = this.userId;
            result.deviceName  = deviceName;
            result.updateTime  = n_recordSData.getUpdateTime();
        }
    }

    /**
     * Requests one page starting at offset and returns the list read from the matching top-level
     * field. It returns null when no stream comes back, when the field is absent, or when an
     * IOException is thrown before that field is parsed.
     */
    private List<ReadingProgressSData> fetchProgressPage(int offset, int limit){
        List<ReadingProgressSData> captchaList = null;
        // 获取HTTP响应数据
        InputStream responseStream = null;
        try {
            responseStream = requestPage(offset, limit);
            if(responseStream==null) {
                return null;
            }

            // 解析json对象：json模式
            JsonFactory jsonFactory = new JsonFactory();            // 创建JSON工厂
            ObjectMapper mapper = new ObjectMapper(jsonFactory);    // 创建对象映射器

            // Without this, any extra field the server sends would make readValue throw, and the
            // whole page would be lost.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);//设置反序列化配置：跳过未知属性
            jsonFactory.setCodec(mapper);                           // 关联映射器到工厂

            JsonParser jp = jsonFactory.createJsonParser(responseStream);        // 解析HTTP响应输入流

            // nextToken returns null at the end of input, and hasCurrentToken then stops the loop
            // even if the closing END_OBJECT never arrives.
            while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
                String fieldName = jp.getCurrentName();

                if (ActionBar$1.split("", 6).equals(fieldName)) {
                    // Moves onto the array start so that readValue consumes the whole array,
                    // including its inner objects, before the loop goes on.
                    jp.nextToken();

                    // 构建阅读进度对象列表
                    captchaList = mapper.readValue(jp, mapper.getTypeFactory()
                            .constructCollectionType(List.class, ReadingProgressSData.class));
                }
            }
            // jackson json 解析结束
        } catch (IOException e) {
            // The error is only logged, and the method returns whatever list had been assigned so
            // far.
            e.printStackTrace();
        }
        return captchaList;
    }

    @Override //更新进度于云端
    protected final void pushProgress() {
        long l_curTime = (new Date()).getTime() / 1000;   // 当前时间，单位秒
        String l_type = Asset.getBookType(asset, false);

        AssetDao3 assetDao3= new AssetDao3();
        // All local entries for this vendor, user, asset and book type.
        List<ContentEntry> progresses = assetDao3.findAllMatching(vendor, userId, asset.getId(), l_type);

        ObjectMapper mapper = new ObjectMapper();
        ArrayNode recordCloudSData = mapper.createArrayNode();//创建JSON数组
        ObjectNode requestSData = mapper.createObjectNode();//创建JSON对象

        //upload
        List<ContentEntry> needUpdateReadProgress = new ArrayList<ContentEntry>();
        for (ContentEntry u_n_progress : progresses) {
            long l_copytime = u_n_progress.getSyncTime();
            long l_updatetime = u_n_progress.getSyncUpdateTime();
            // Sends entries that have no object id, or whose update time is at or after their last
            // sync: update 1500 with sync 1200 is sent, update 1000 with sync 2000 is skipped.
            if((u_n_progress.getSyncObjectId()==null || l_updatetime>=l_copytime))
            {
                try {
                    // The new sync time is set only in memory here; it is saved only when the
                    // server confirms the entry below.
                    u_n_progress.setSyncTime(l_curTime);
                    // 构造JSON参数项
                    Map<String, Object> recordSData = new HashMap<String, Object>();
                    recordSData.put(ActionBar$1.split("", 3087), u_n_progress.bookId);
                    recordSData.put(ActionBar$1.split("", 137), vendor +"" + userId);
                    recordSData.put(ActionBar$1.split("", 40), asset.getUuid());
                    recordSData.put(ActionBar$1.split("", 629), u_n_progress.deviceName);
                    recordSData.put(ActionBar$1.split("", 148), ActionBar$1.split("", 153));
                    recordSData.put(ActionBar$1.split("", 4), u_n_progress.getSyncUpdateTime());
                    recordSData.put(ActionBar$1.split("", 999), u_n_progress.getSyncTime());
                    recordSData.put(ActionBar$1.split("", 3), u_n_progress.spineId);
                    recordSData.put(ActionBar$1.split("", 43), u_n_progress.position);
                    recordSData.put(ActionBar$1.split("", 49), u_n_progress.progress);
                    // The existing object id is passed along; it is null for entries never
                    // uploaded.
                    ObjectNode instance = buildRequest(recordSData, u_n_progress.getSyncObjectId());

                    // 将对象添加到序列化列表
                    recordCloudSData.add(instance);
                    // 记录需要更新同步时间的记录
                    needUpdateReadProgress.add(u_n_progress);
                } catch (Exception e) {
                }
            }
        }
        if (recordCloudSData.size() > 0) {
            String serializedData = null;
            try {
                requestSData.put(requestsKey, recordCloudSData);
                serializedData = mapper.writeValueAsString(requestSData);

                // 序列化列表数据
                List<SyncResponse> respSData = postBatch(serializedData);
                // 批量更新本地阅读进度
                if ((respSData != null) && (respSData.size() == needUpdateReadProgress.size())) {
                    for (int i = 0; i < needUpdateReadProgress.size(); i++) {
                        ContentEntry p_t = needUpdateReadProgress.get(i);
                        SyncResponse n_respSData = respSData.get(i);
                        boolean l_state = false;
                        if (n_respSData.getSuccess() != null) {
                            // add record afterwards
                            if ((p_t.getSyncObjectId() == null) && (n_respSData.getSuccess().getObjectId() != null)) {
                                p_t.setSyncObjectId(n_respSData.getSuccess().getObjectId());
                                l_state = true;
                            } else if ((p_t.getSyncObjectId() != null) && (n_respSData.getSuccess().getUpdatedAt() != null)) {
                                // update record, note: updatetime is remained unchanged
                                l_state = true;
                            }
                        }
                        if (l_state) {
                            // A failed local save marks the whole task as not succeeded.
                            if (!assetDao3.update(p_t)) {
                                // 本地保存失败
                                succeeded = false;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // The error is only logged, and no entries are saved after it.
                e.printStackTrace();
            }
        }
    }
}
