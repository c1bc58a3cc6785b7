/*
 * Syncs one asset's freehand strokes with the cloud, one record per page (spineId). The pull
 * fetches every remote record, keeps the newest per spineId and sorts them. If any page is being
 * edited locally, it only queues the records on SyncManager and reports failure; otherwise
 * saveStrokes replaces each page's local strokes with the remote ones. The push merges the dirty
 * notes of each page into one record holding a JSON array of that page's active strokes, posts all
 * records in one batch and clears the dirty mark on the notes the server confirms. syncObjectIds
 * is rebuilt at the start of each push and editedSpineIds during each pull.
 */
package com.ralrelix.cloud;

import android.graphics.Color;
import android.os.Build;
import android.util.Base64;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.cloud.sync.SyncManager;
import com.ralrelix.cloud.sync.SyncParams;
import com.ralrelix.dao.FileRecordDao;
import com.ralrelix.dao.sync.AnnotationDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.FileRecord;
import com.ralrelix.domain.SyncStatus;
import com.ralrelix.domain.draw.CurveStroke;
import com.ralrelix.domain.draw.Note;
import com.ralrelix.util.GzipUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.JavaType;

public final class FreehandSyncTask extends SyncTask {

    /**
     * Maps spineId to a cloud object id, taken from every local note that has one; when several
     * notes of a page have ids, the last one wins. A dirty note without an id borrows its page's
     * id, so the request updates the existing record instead of creating another.
     */
    HashMap<String, String> syncObjectIds = new HashMap<String, String>();
    /**
     * Pages whose file record is in the EDIT state; hasEdits fills it and the pull loop reads it.
     */
    List<String> editedSpineIds = new ArrayList<String>();

    public FreehandSyncTask(String vendor, String userId, SyncParams paramPull, Asset asset, String deviceId) {
        super(vendor, userId, deviceId, paramPull, asset);
    }

    @Override
    protected final void pullProgress() {

        List<FreehandSData> remoteData = new ArrayList<FreehandSData>();
        AnnotationDao annotationDao = new AnnotationDao();
        FileRecordDao fileRecordDao = new FileRecordDao();

        // All pages are collected before anything is decided. The loop stops on a null or short
        // page, and a null that comes partway keeps the records already read.
        int skip = 0;
        while (true) {
            List<FreehandSData> data = fetchPage(skip, pageSize);
            if (data != null) remoteData.addAll(data);
            if (data == null || data.size() != pageSize) {
                break;
            }
            skip += pageSize;
        }

        if (remoteData.size() == 0) return;

        // group by spineId, and select the latest items
        remoteData = latestPerSpine(remoteData);

        Collections.sort(remoteData, new Comparator<FreehandSData>() {
            @Override
            public int compare(FreehandSData lhs, FreehandSData rhs) {
                return lhs.getSpineId().compareTo(rhs.getSpineId());
            }
        });
        // hasEdits also refills editedSpineIds, so it has to run before the loop below reads that
        // list.
        boolean hasEdits = hasEdits(remoteData);

        // if there is a edit, the succeeded will be modified with false
        if (hasEdits) {
            succeeded = false;
        }

        for(FreehandSData sItem: remoteData) {
            // Records of edited pages go to pendingUploads and all others to pendingDownloads;
            // nothing is written locally in this case.
            if (hasEdits) { // when there are edits, the items are only queued
                if (editedSpineIds.contains(sItem.getSpineId())) {
                    SyncManager.getInstance().pendingUploads.add(sItem);
                } else {
                    SyncManager.getInstance().pendingDownloads.add(sItem);
                }
            } else {
                // The page's file record is deleted and its annotations marked before saveStrokes
                // stores the remote strokes. A failed save clears succeeded, and the remaining
                // pages are still processed.
                fileRecordDao.delete(vendor, userId, asset.getId(), sItem.getSpineId());
                annotationDao.markSynced(asset.getSerialId(), sItem.getSpineId());
                SyncManager.getInstance().cancelled = true;
                if (!saveStrokes(sItem, asset)) {
                    succeeded = false;
                }
            }
        }
    }

    /**
     * Streams one page and binds only the value of a single named field, as a list of
     * FreehandSData; unknown properties are ignored. Returns null when there is no stream or the
     * field is absent. It also returns null after an IOException, which additionally clears
     * succeeded.
     */
    private List<FreehandSData> fetchPage(int skip, int limit) {
        List<FreehandSData> data = null;
        InputStream content = null;
        JsonParser jp = null;
        try {
            content = requestPage(skip, limit);
            if (content == null) return null;
            JsonFactory jf = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper(jf);
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            jf.setCodec(mapper);
            jp = jf.createJsonParser(content);
            // Tokens are read until an END_OBJECT or the end of input.
            while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
                String fieldName = jp.getCurrentName();

                if (ActionBar$1.split("", -64).equals(fieldName)) {
                    // Moves the parser onto the array's start token so readValue binds the whole
                    // list.
                    jp.nextToken();
                    // A collection type is built because List.class alone loses the element type
                    // to erasure.
                    JavaType type = mapper.getTypeFactory().constructCollectionType(List.class, FreehandSData.class);
                    data = mapper.readValue(jp, type);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            succeeded = false;
        } finally {
            // the parser closes the page's stream with itself
            try {
                if (jp != null) {
                    jp.close();
                } else if (content != null) {
                    // The stream is closed directly only when the parser was never created.
                    content.close();
                }
            } catch (IOException ignored) {
            }
        }

        return data;
    }

    @Override
    protected final void pushProgress() {
        FileRecordDao fileRecordDao = new FileRecordDao();

        // Sync time is in whole seconds.
        long syncTime = new Date().getTime() / 1000;
        AnnotationDao annotationDao = new AnnotationDao();
        // All notes are loaded only to index their object ids; only the dirty notes are pushed.
        List<Note> totalNotes = annotationDao.loadNotes(vendor, userId, asset.getId());
        List<Note> pendingNotes = annotationDao.loadDirtyNotes(vendor, userId, asset.getId());
        if (pendingNotes.size() <= 0) {
            return;
        }

        ObjectMapper mapperPar = new ObjectMapper();
        ArrayNode recordings = mapperPar.createArrayNode();
        ObjectNode payload = mapperPar.createObjectNode();
        List<Note> objectPar = new ArrayList<Note>();

        // Must run before the loop below, which fills missing object ids from syncObjectIds.
        indexSyncIds(totalNotes);

        // mergeNotes returns null only when serialising fails, and the whole push is then
        // abandoned. Only notes of the same spineId that come one after another are merged, so the
        // dirty list is expected to be grouped by page.
        List<Note> notes = mergeNotes(pendingNotes);
        if (notes == null) {
            succeeded = false;
            return;
        } else {
            pendingNotes = notes;
        }
        String DEVICE_MODEL = Build.MODEL;
        for (Note currentNote : pendingNotes) {
            currentNote.getSyncTime();
            currentNote.getSyncUpdateTime();
            String spineId = currentNote.getSpineId();
            // Borrowing the page's known object id makes this request update the existing record.
            if (currentNote.getSyncObjectId() == null &&
                    syncObjectIds.get(spineId) != null)
                currentNote.setSyncObjectId(syncObjectIds.get(spineId));

            // An exception while building this note's request skips only this note. The note is
            // then not added to objectPar, which keeps answers and notes aligned by index.
            try {
                currentNote.setSyncTime(syncTime);
                Map<String, Object> mapPar = new HashMap<String, Object>();

                mapPar.put(ActionBar$1.split("", 3), vendor + "" + userId);
                mapPar.put(ActionBar$1.split("", 2867), asset.getUuid());
                mapPar.put(ActionBar$1.split("", 9), DEVICE_MODEL);
                mapPar.put(ActionBar$1.split("", 2773), currentNote.pageId);
                mapPar.put(ActionBar$1.split("", 27), spineId);
                mapPar.put(ActionBar$1.split("", 3), ActionBar$1.split("", 118));
                // The merged JSON is gzipped, then base64-encoded URL-safe without line wraps;
                // saveStrokes decodes it in the reverse order.
                mapPar.put(ActionBar$1.split("", 5), Base64.encodeToString(GzipUtil.compress(currentNote.payload), Base64.NO_WRAP | Base64.URL_SAFE));
                mapPar.put(ActionBar$1.split("", 4), currentNote.getSyncUpdateTime());
                mapPar.put(ActionBar$1.split("", 215), FileRecord.State.MERGED.value);
                mapPar.put(ActionBar$1.split("", 4), currentNote.getSyncTime());

                // buildRequest receives the note's object id, or null for a page that has none
                // yet.
                ObjectNode addObj = buildRequest(mapPar, currentNote.getSyncObjectId());
                recordings.add(addObj);
                objectPar.add(currentNote);
            } catch (Exception e) {
                continue;
            }
        }

        if (recordings.size() > 0) {
            try {
                payload.put(requestsKey, recordings);
                String jsonRequest = mapperPar.writeValueAsString(payload);
                List<SyncResponse> responseData = postBatch(jsonRequest);
                // A null answer or a count mismatch leaves every note dirty and leaves succeeded
                // unchanged.
                if (responseData != null && responseData.size() == objectPar.size()) {
                    for (int cnt = 0; cnt < objectPar.size(); cnt++) {
                        boolean successFlag = false;
                        Note currentNote = objectPar.get(cnt);
                        SyncResponse responseItem = responseData.get(cnt);
                        // An entry confirms the note only when a new note receives an object id,
                        // or an existing one gets an updatedAt; otherwise the note stays dirty for
                        // the next push.
                        if (responseItem.getSuccess() != null) {
                            successFlag = true;
                            if (currentNote.getSyncObjectId() == null &&
                                    responseItem.getSuccess().getObjectId() != null) {
                                currentNote.setSyncObjectId(responseItem.getSuccess().getObjectId());
                            } else if (currentNote.getSyncObjectId() != null &&
                                    responseItem.getSuccess().getUpdatedAt() != null) {
                                successFlag = true;
                            } else
                                successFlag = false;
                            // The page's file record is set to MERGED for every success entry,
                            // even when the note is not confirmed.
                            FileRecord fileRecord = fileRecordDao.find(asset.getVendor(), asset.getUserId(), asset.getId(), currentNote.getSpineId());
                            if (fileRecord != null) {
                                fileRecord.syncState = FileRecord.State.MERGED.value;
                                fileRecordDao.update(fileRecord);
                            }
                        }
                        // Only confirmed notes have their dirty mark cleared; if clearing fails,
                        // the push is reported as failed.
                        if (successFlag && !annotationDao.clearDirty(currentNote)) {
                            succeeded = false;// reset dirty fail
                        }
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                succeeded = false;
            }
        }
    }

    /**
     * Rebuilds syncObjectIds from scratch on each push, so ids from an earlier run never leak in.
     */
    private void indexSyncIds(List<Note> totalNotes) {
        syncObjectIds.clear();
        for (Note note : totalNotes) {
            if (note.getSyncObjectId() != null) {
                syncObjectIds.put(note.getSpineId(), note.getSyncObjectId());
            }
        }
    }

    /**
     * Walks the dirty notes one group of equal spineId at a time. The group's first note carries
     * the merged record: its payload is the JSON array of the group's ACTIVE strokes, and its
     * update time is the group's maximum. Example: A(s1, ACTIVE, 5), B(s1, DELETED, 9), C(s2,
     * DELETED, 3) yields A, with one curve, time 9 and status ACTIVE, then C, with payload [],
     * time 3 and status DELETED.
     */
    private static List<Note> mergeNotes(List<Note> pendingNotes) {
        List<Note> notes = new ArrayList<Note>();
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode paths = mapper.createArrayNode();
        String curSpineId = null;
        long maxUpdateTime = 0;
        Note curNote = null;
        boolean pushFlag = false;
        for (Note note : pendingNotes) {
            if (curSpineId == null) {
                curSpineId = note.getSpineId();
                maxUpdateTime = note.getSyncUpdateTime();
                if (note.getSyncStatus() == SyncStatus.ACTIVE) {
                    pushFlag = true;
                    FreehandCurves curves = new FreehandCurves(note.getStrokeColor(),
                            note.getCanvasWidth(), note.getCanvasHeight(),
                            note.getStrokeWidth(), note.getStrokeAlpha(), note.getPoints());
                    paths.addPOJO(curves);
                }
                curNote = note;
                continue;
            }
            if (curSpineId.equals(note.getSpineId())) {
                if (note.getSyncStatus() == SyncStatus.ACTIVE) {
                    FreehandCurves curves = new FreehandCurves(note.getStrokeColor(),
                            note.getCanvasWidth(), note.getCanvasHeight(),
                            note.getStrokeWidth(), note.getStrokeAlpha(), note.getPoints());
                    paths.addPOJO(curves);
                    pushFlag = true;
                }
                if (maxUpdateTime < note.getSyncUpdateTime())
                    maxUpdateTime = note.getSyncUpdateTime();// get max sync time
            } else {
                try {
                    String jsonRequest = mapper.writeValueAsString(paths);
                    // The array is reused, so it is emptied right after serialising and the next
                    // group starts clean.
                    paths.removeAll();
                    curNote.payload = jsonRequest;
                    // A group whose first note is DELETED but which has some ACTIVE stroke is
                    // pushed as ACTIVE.
                    if (curNote.getSyncStatus() == SyncStatus.DELETED && pushFlag)
                        curNote.setSyncStatus(SyncStatus.ACTIVE);
                    curNote.setSyncUpdateTime(maxUpdateTime);
                    notes.add(curNote);
                    curNote = note;
                    curSpineId = note.getSpineId();
                    maxUpdateTime = note.getSyncUpdateTime();
                    if (note.getSyncStatus() == SyncStatus.ACTIVE) {
                        FreehandCurves curves = new FreehandCurves(note.getStrokeColor(),
                                note.getCanvasWidth(), note.getCanvasHeight(),
                                note.getStrokeWidth(), note.getStrokeAlpha(), note.getPoints());
                        paths.addPOJO(curves);
                        pushFlag = true;
                    } else
                        pushFlag = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        // The last group is flushed after the loop; curNote is null only for empty input, which
        // gives an empty list.
        if (curNote != null) {
            try {
                String jsonRequest = mapper.writeValueAsString(paths);
                curNote.setSyncUpdateTime(maxUpdateTime);
                curNote.payload = jsonRequest;
                if (curNote.getSyncStatus() == SyncStatus.DELETED && pushFlag)
                    curNote.setSyncStatus(SyncStatus.ACTIVE);
                notes.add(curNote);
            } catch (IOException e) {
                e.printStackTrace();
                // null tells the caller that the last group could not be serialised.
                notes = null;
            }
        }

        return notes;
    }

    /**
     * The first pass records the highest updateTime per spineId. The second keeps every record
     * equal to it, so ties give one spine several records. Example: s1 at 10 and 12, s2 at 7 and 7
     * leaves s1@12 and both s2@7.
     */
    private static List<FreehandSData> latestPerSpine(List<FreehandSData> remoteData) {
        List<FreehandSData> sItems = new ArrayList<FreehandSData>();
        Map<String, Long> spineMap = new HashMap<String, Long>();

        for (FreehandSData item : remoteData) {
            String spineId = item.getSpineId();
            if (!spineMap.containsKey(spineId) ||
                    spineMap.get(spineId) <= item.getUpdateTime()) {
                spineMap.put(spineId, item.getUpdateTime());
            }
        }

        for (FreehandSData item : remoteData) {
            if (spineMap.get(item.getSpineId()).equals(item.getUpdateTime()))
                sItems.add(item);
        }

        return sItems;
    }

    /**
     * Looks up each record's file record by vendor, user, the record's brn and its spineId, and
     * flags those in the EDIT state; editedSpineIds is cleared first so each pull starts fresh.
     */
    private boolean hasEdits(List<FreehandSData> remoteData) {
        FileRecordDao fileRecordDao = new FileRecordDao();
        editedSpineIds.clear();
        boolean hasEdits = false;

        for (FreehandSData item : remoteData) {
            FileRecord fileRecord = fileRecordDao.find(
                    asset.getVendor(), asset.getUserId(), item.getBrn(), item.getSpineId());
            if (fileRecord != null && FileRecord.State.EDIT.value.equals(fileRecord.syncState)) {
                hasEdits = true;
                editedSpineIds.add(item.getSpineId());
            }
        }
        return hasEdits;
    }

    /**
     * Decodes base64, gunzips and reads a FreehandCurves array; a decode failure returns false
     * before anything is saved. An empty array saves one DELETED note with no points, so the page
     * is recorded as having no strokes. Otherwise one Note object is reused: each curve starts a
     * new curve, takes its style and points, and is saved. A failed save returns false, and the
     * curves saved before it stay stored.
     */
    public static boolean saveStrokes(FreehandSData strokesOld, Asset asset) {
        AnnotationDao annotationDao = new AnnotationDao();
        ObjectMapper mapper = new ObjectMapper();

        // The canvas size is truncated to int: 799.9 becomes 799.
        Note note = new CurveStroke((int) strokesOld.getCanvasWidth(), (int) strokesOld.getCanvasHeight(), strokesOld.getSpineId(), asset.getSerialId());
        note.setSpineId(strokesOld.getSpineId());
        note.setSyncCreateTime(strokesOld.getCreateTime());
        note.setSyncUpdateTime(strokesOld.getUpdateTime());
        note.setSyncStatus(SyncStatus.ACTIVE);
        note.setSyncTime(new Date().getTime() / 1000);
        note.setSyncObjectId(strokesOld.getObjectId());

        FreehandCurves[] curves;
        try {
            curves = mapper.readValue(new String(GzipUtil.decompress(Base64.decode(strokesOld.getCurves().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE))), FreehandCurves[].class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        if (curves == null || curves.length == 0) {
            note.startCurve();
            note.uuid = UUID.randomUUID().toString();
            note.setSyncStatus(SyncStatus.DELETED);
            if (!annotationDao.save(note)) return false;
        } else {
            for (FreehandCurves curveItem : curves) {
                note.startCurve();
                // A missing colour is replaced by a default, so parseColor is never given an empty
                // string.
                if (curveItem.getStrokeColor() == null || curveItem.getStrokeColor().length() == 0) {
                    curveItem.setStrokeColor(ActionBar$1.split("$89:;<=", 295));
                }

                note.setStrokeColor(Color.parseColor(curveItem.getStrokeColor()));
                note.setCanvasWidth(curveItem.getCanvasWidth());
                note.setCanvasHeight(curveItem.getCanvasHeight());
                note.setStrokeWidth((float) curveItem.getStrokeWidth());
                note.setStrokeAlpha((float) curveItem.getStrokeAlpha());
                note.payload = "";
                String[] list = curveItem.getPoints().split("");
                for (int cnt = 0; cnt < list.length; cnt++) {
                    String[] point = list[cnt].replace("", "").replace("", "").split("");
                    // Two values make a plain point and three a point with width; any other count
                    // is skipped without notice.
                    if (point.length == 2) {
                        note.addPoint(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                    } else if (point.length == 3) {
                        note.addPointWithWidth(Float.parseFloat(point[0]), Float.parseFloat(point[1]), Float.parseFloat(point[2]));
                        note.payload = ActionBar$1.split("", 627);
                    }
                }
                // The Note object is reused for every curve, so each save is given a fresh uuid of
                // its own.
                note.uuid = UUID.randomUUID().toString();
                if (!annotationDao.save(note)) return false;
            }
        }
        return true;
    }



}
