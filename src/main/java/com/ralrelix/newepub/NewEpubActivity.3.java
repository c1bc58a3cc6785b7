package com.ralrelix.newepub;

import android.app.LoaderManager;
import com.ralrelix.domain.Asset;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.EpubPage;
import reader.EventLog;
import reader.EventRecorder;
import reader.OpfPackage;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.PagenationView;
import reader.PagerView;

public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {

    private static int flowCounterA = 0;
    private static int flowCounterB = 1;
    private Asset asset;
    private OpfPackage assetOpf;
    private int currentLeftPosition;
    private int currentRightPosition;
    private boolean isSpreadMode;
    private PagenationView pagenationView;
    private PagerView pager;
    private String parentEventUUID; // 阅读事件的uuid
    private List<EpubPage> pageList;
    public Boolean isFreeReading;
    private List<EventLog> eventLogList;

    /**
     * 初始化一个打开事件
     */
    private void initOpenEventLog() {
        // Free reading, an existing open event or a failed isCooctp check each skip creating one;
        // reading events are only kept and saved while parentEventUUID is set.
        if (isFreeReading) {
            return;
        }
        if (parentEventUUID != null) {
            return;
        }
        if (!isCooctp()) {
            return;
        }
        parentEventUUID = UUID.randomUUID().toString();
        EventLog openEvent = new EventLog();
        openEvent.newSData();
        openEvent.eventId = parentEventUUID;
        openEvent.vendor = asset.getVendor();
        openEvent.userId = asset.getUserId();
        openEvent.assetId = asset.getId();
        openEvent.assetUuid = asset.getUuid();
        openEvent.eventKind = 2;
        openEvent.eventAction = decodeString(199, (byte) encodedStringData[33], (byte) encodedStringData[6]);
        // Times are Unix seconds; start equals end, so the open event marks an instant rather than
        // a span.
        openEvent.startTime = new Date().getTime() / 1000L;
        openEvent.endTime = new Date().getTime() / 1000L;
        openEvent.eventCategory = decodeString(180, (byte) encodedStringData[86], (byte) encodedStringData[11]);
        openEvent.refId = asset.getRefId();
        // the open event could not be recorded, so a later call starts a new one
        if (!new EventRecorder().isCooctpAndWrite(openEvent)) {
            parentEventUUID = null;
        }
    }

    private void saveReadingEvent() {
        // 免费书不需要保存阅读事件
        if (isFreeReading) {
            return;
        }
        if (parentEventUUID == null) {
            return;
        }
        if (asset.getOpf() == null) {
            return;
        }
        if (pager == null) {
            return;
        }
        // Nothing is kept or saved until the pagination page list has one entry per OPF item
        // index.
        if (pagenationView.pageList.size() != asset.getOpf().itemIndex.size()) {
            return;
        }
        if (eventLogList == null) {
            return;
        }
        if (eventLogList.size() <= 0) {
            return;
        }
        long currentTime = new Date().getTime() / 1000L;
        Iterator<EventLog> itr = eventLogList.iterator();
        while (itr.hasNext()) {
            EventLog log = itr.next();
            // events started less than three seconds ago are dropped without being written
            if (currentTime - log.startTime < 3L) {
                continue;
            }
            log.endTime = currentTime;
            new EventRecorder().isCooctpAndWrite(log);
        }
        // Short events skipped above are cleared too, so they are lost rather than retried on the
        // next save.
        eventLogList.clear();
    }

    private void keepReadingEvent() {
        if (isFreeReading) {
            return;
        }
        if (parentEventUUID == null) {
            return;
        }
        if (asset.getOpf() == null) {
            return;
        }
        if (pager == null) {
            return;
        }
        if (pagenationView.pageList.size() != asset.getOpf().itemIndex.size()) {
            return;
        }
        long currentTime = new Date().getTime() / 1000L;
        // The left page is counted in single and spread mode alike.
        if (currentLeftPosition >= 0 && pageList.get(currentLeftPosition) != null) {
            EpubPage leftPage = pageList.get(currentLeftPosition);
            if (leftPage != null && leftPage.spineIndex != -1) {
                EventLog leftEvent = generateReadingEvent(currentTime, leftPage);
                if (leftEvent != null) {
                    eventLogList.add(leftEvent);
                }
            }
        }
        // the right page only counts when two pages are shown side by side
        if (!isSpreadMode()) {
            return;
        }
        if (currentRightPosition < 0) {
            return;
        }
        if (pageList.get(currentRightPosition) == null) {
            return;
        }
        EpubPage rightPage = pageList.get(currentRightPosition);
        if (rightPage == null) {
            return;
        }
        if (rightPage.spineIndex == -1) {
            return;
        }
        EventLog rightEvent = generateReadingEvent(currentTime, rightPage);
        if (rightEvent == null) {
            return;
        }
        eventLogList.add(rightEvent);
    }

    /**
     * Returns null when the page number text, chapter page count or totals are missing or not
     * positive; callers then add nothing.
     */
    private EventLog generateReadingEvent(long currentTime, EpubPage page) {
        EventLog readingEvent = new EventLog();
        readingEvent.newSData();
        readingEvent.eventId = UUID.randomUUID().toString();
        readingEvent.vendor = asset.getVendor();
        readingEvent.userId = asset.getUserId();
        readingEvent.assetId = asset.getId();
        readingEvent.assetUuid = asset.getUuid();
        readingEvent.eventKind = 2;
        readingEvent.eventAction = decodeString(157, (byte) encodedStringData[20], (byte) encodedStringData[6]);
        readingEvent.startTime = currentTime;
        readingEvent.endTime = currentTime;
        readingEvent.eventCategory = decodeString(180, (byte) encodedStringData[86], (byte) encodedStringData[11]);
        readingEvent.refId = asset.getRefId();
        // Links each reading event to the open event of this reading session.
        readingEvent.parentEventId = parentEventUUID;
        // spineIndex is never -1 here, since both callers filter such pages out first.
        Integer pages = getPagenationResult().get(assetOpf.opfItems.get(page.spineIndex));
        String pagenum = getPageNo(page.spineIndex, page.pageIndex);
        if (pagenum == null) {
            return null;
        }
        if (pages == null) {
            return null;
        }
        if (pages.intValue() <= 0) {
            return null;
        }
        // pagenum must split into exactly two parts, a 1-based page and a total; a part that is
        // not an integer makes parseInt throw NumberFormatException.
        String[] arr = pagenum.split(decodeString(103, (byte) 75, (byte) encodedStringData[4]));
        if (arr.length != 2) {
            return null;
        }
        // Shifted to 0-based: page "3" of 10 gives pageNumber 2, start ratio 0.2, end ratio 0.3.
        int pageNumber = Integer.parseInt(arr[0].trim()) - 1;
        int totalNumber = Integer.parseInt(arr[1].trim());
        if (totalNumber <= 0) {
            return null;
        }
        float startProgress = (float) ((double) pageNumber / totalNumber);
        float endProgress = (float) ((double) (pageNumber + 1) / totalNumber);
        readingEvent.totalPages = totalNumber;
        readingEvent.pageStartRatio = startProgress;
        readingEvent.pageEndRatio = endProgress;
        // pageIndex is already 0-based: index 1 of a 4-page chapter gives 0.25 to 0.5.
        double startLocationProgress = (double) page.pageIndex / pages.intValue();
        double endLocationProgress = (double) (page.pageIndex + 1) / pages.intValue();
        readingEvent.chapterPageCount = pages;
        readingEvent.chapterStartRatio = startLocationProgress;
        readingEvent.chapterEndRatio = endLocationProgress;
        readingEvent.chapterIndex = page.spineIndex;
        return readingEvent;
    }
}
