/*
 * Keeps one asset's bookmarks in step with the cloud in two passes that share the inherited
 * succeeded flag, pageSize, requestPage, buildRequest and postBatch. pullProgress pages through
 * the remote records and writes each one through BookmarkDao, unless the local copy has a newer
 * sync update time. pushProgress collects the local bookmarks that need posting into one batch,
 * then stores the object ids and sync times that come back. A failed parse, DAO write or answer
 * clears succeeded; the pass stops only when a whole page or batch cannot be used.
 */
package com.ralrelix.cloud;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.cloud.sync.SyncParams;
import com.ralrelix.dao.annotation.BookmarkDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.epub.EpubCFIBookmark;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The book's bookmarks kept in sync: a bookmark of the cloud that is newer than the local one
 * replaces it, or is added; a local one changed since its last sync is posted.
 */
public final class BookmarkUploader extends SyncTask {
    /**
     * recordClass goes to the parent as its third argument, ahead of params and asset, in a
     * different order from this constructor's own parameters.
     */
    public BookmarkUploader(String vendor, String userId, SyncParams params, Asset asset, String recordClass) {
        super(vendor, userId, recordClass, params, asset);
    }

    @Override
    protected final void pullProgress() {
        BookmarkDao bookmarkDao = new BookmarkDao();
        ObjectMapper mapper = new ObjectMapper();
        // Sync times are kept in whole seconds: 12345678 ms becomes 12345.
        long now = new Date().getTime() / 1000;
        int skip = 0;
        // Each pass asks for pageSize records starting at offset skip. A null stream ends the pull
        // without touching succeeded.
        while (true) {
            InputStream content = requestPage(skip, pageSize);
            if (content == null) {
                return;
            }
            JsonNode results;
            try {
                // A parse error marks the sync failed and stops. A missing node under the key ends
                // the pull as if no records were left.
                results = mapper.readTree(content).get(ActionBar$1.split("", 0));
            } catch (IOException e) {
                succeeded = false;
                return;
            }
            if (results == null) {
                return;
            }
            for (JsonNode item : results) {
                String itemId = item.path(ActionBar$1.split("", 0)).getTextValue();
                String cfi = item.path(ActionBar$1.split("", 0)).getTextValue();
                long updateTime = item.path(ActionBar$1.split("", 0)).getLongValue();
                // A bookmark is matched by asset serial id, item id and CFI together, so the same
                // CFI in another item counts as a separate bookmark.
                EpubCFIBookmark bookmark = bookmarkDao.findBookmark(asset.getSerialId(), itemId, cfi);
                boolean local = bookmark != null;
                // The local copy is kept only when it is strictly newer. With equal times the
                // cloud copy overwrites it, which refreshes the object id and status: local 100
                // against remote 100 is overwritten, local 101 is skipped.
                if (local && bookmark.getSyncUpdateTime() > updateTime) {
                    continue;
                }
                // A new bookmark gets only its identity fields here. The sync fields below are set
                // for new and existing bookmarks alike.
                if (!local) {
                    bookmark = new EpubCFIBookmark();
                    bookmark.setItemId(itemId);
                    bookmark.setCfi(cfi);
                    bookmark.setAssetSerialId(asset.getSerialId());
                }
                bookmark.setSyncObjectId(item.path(ActionBar$1.split("", 0)).getTextValue());
                bookmark.setSyncUpdateTime(updateTime);
                bookmark.setSyncTime(now);
                // The status comes from the record, so a bookmark deleted in the cloud stays here
                // as a row with that status rather than being removed.
                bookmark.setSyncStatus(SyncStatus.getStatus(item.path(ActionBar$1.split("", 0)).getTextValue()));
                // A failed insert or update clears succeeded, but the loop goes on with the rest
                // of the page.
                if (!(local ? bookmarkDao.updateBookmark(bookmark) : bookmarkDao.insertBookmark(asset.getSerialId(), itemId, bookmark))) {
                    succeeded = false;
                }
            }
            // A short page is the last one. A page of exactly pageSize triggers one more request,
            // which may come back empty.
            if (results.size() != pageSize) {
                return;
            }
            skip += pageSize;
        }
    }

    @Override
    protected final void pushProgress() {
        BookmarkDao bookmarkDao = new BookmarkDao();
        ObjectMapper mapper = new ObjectMapper();
        long now = new Date().getTime() / 1000;
        ArrayNode requests = mapper.createArrayNode();
        List<EpubCFIBookmark> posted = new ArrayList<EpubCFIBookmark>();
        for (EpubCFIBookmark bookmark : bookmarkDao.listBookmarks(asset.getSerialId())) {
            // Bookmarks that were never posted (null object id) always go. Posted ones go again
            // unless their update time is strictly before their last sync, so an update time of 50
            // with a sync time of 50 is posted again.
            if (bookmark.getSyncObjectId() != null && bookmark.getSyncUpdateTime() < bookmark.getSyncTime()) {
                continue;
            }
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put(ActionBar$1.split("", 0), vendor + "" + userId);
            fields.put(ActionBar$1.split("", 0), asset.getUuid());
            fields.put(ActionBar$1.split("", 0), bookmark.getItemId());
            fields.put(ActionBar$1.split("", 0), bookmark.getCfi());
            fields.put(ActionBar$1.split("", 0), bookmark.getSyncStatus().getValue());
            fields.put(ActionBar$1.split("", 0), bookmark.getSyncUpdateTime());
            // requests and posted are filled in the same order, because the answers are matched to
            // bookmarks by index.
            requests.add(buildRequest(fields, bookmark.getSyncObjectId()));
            posted.add(bookmark);
        }
        // With nothing to post, no request is made.
        if (posted.isEmpty()) {
            return;
        }
        ObjectNode batch = mapper.createObjectNode();
        batch.put(requestsKey, requests);
        List<SyncResponse> answers = postBatch(batch.toString());
        // Answers are matched by position, so a count mismatch makes none of them usable. The
        // whole batch counts as failed and no row is updated.
        if (answers == null || answers.size() != posted.size()) {
            succeeded = false;
            return;
        }
        for (int i = 0; i < posted.size(); i++) {
            SyncResponse.Success success = answers.get(i).getSuccess();
            // An entry without success leaves that bookmark's sync time as it was, so the next
            // push sends it again.
            if (success == null) {
                succeeded = false;
                continue;
            }
            EpubCFIBookmark bookmark = posted.get(i);
            // The existing object id is kept unless the server returns one.
            if (success.getObjectId() != null) {
                bookmark.setSyncObjectId(success.getObjectId());
            }
            // Setting the sync time to now makes the filter above skip this bookmark on later
            // pushes, until its sync update time is raised to at least this value.
            bookmark.setSyncTime(now);
            if (!bookmarkDao.updateBookmark(bookmark)) {
                succeeded = false;
            }
        }
    }
}
