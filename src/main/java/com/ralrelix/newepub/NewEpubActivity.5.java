package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.view.View;
import android.widget.SeekBar;
import com.ralrelix.domain.Asset;
import java.util.List;
import java.util.Map;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.EpubPage;
import reader.NcxNavPoint;
import reader.OpfPackage;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.PagenationView;

public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener,
        PageTurnListener, LoaderManager.LoaderCallbacks<Void> {
    private static int sequenceCounterA = 0;
    private static int sequenceCounterB = 1;
    private float densityDpi;
    private int finalWebViewHeight;
    private int finalWebViewWidth;
    public Boolean isFreeReading;

    private OpfPackage assetOpf;
    private List<NcxNavPoint> ncxTree;
    private PagenationView pagenationView;
    private List<EpubPage> pageList;
    private SeekBar progressSeekBar;
    private int textSize;

    private int startIndex;
    private int currentLeftPosition;
    private int currentRightPosition;
    private Asset asset;

    /**
     * Sets up the pagination view and refreshes the page structure of the measured spine items,
     * starting at startIndex and moving outward (+1, -1, +2, -2, ...) until every measured item is done.
     */
    private void initPagenationView() {
        this.pagenationView.getSettings().setTextZoom(this.textSize);
        this.pagenationView.setScreenInfo(this.finalWebViewHeight, this.finalWebViewWidth, this.densityDpi);
        this.pagenationView.getLayoutParams().width = this.finalWebViewWidth;
        this.pagenationView.getLayoutParams().height = this.finalWebViewHeight;
        this.pagenationView.initPagination();
        this.pagenationView.setNcxTree(this.ncxTree);
        Map pageMap = this.pagenationView.pageMap;
        // Nothing has been measured yet, so there is nothing to refresh.
        if (pageMap.isEmpty()) {
            return;
        }
        int i = 0;
        int processed = 0;
        int index = this.startIndex;
        // Walks outward from startIndex. With startIndex 3 the order is 3, 4, 2, 5, 1, 6, 0, 7, 8,
        // and indexes outside the spine are skipped without counting.
        while (true) {
            if (index >= 0 && index < this.asset.getOpf().spine.size()) {
                Integer pageCount = (Integer) pageMap.get(this.asset.getOpf().pageHrefs.get(index));
                // Stops at the first in-range spine item that has no measured page count, so items
                // after that gap stay unrefreshed.
                if (pageCount == null) {
                    return;
                }
                processed++;
                refreshPageStructure(index, pageCount, true);
                // Done once as many items have been refreshed as the page map holds.
                if (processed == pageMap.size()) {
                    return;
                }
            }
            // Flips the sign first and only grows the offset on the positive turn, so each
            // distance is tried after and then before startIndex.
            i = -i;
            if (i >= 0) {
                i++;
            }
            index = this.startIndex + i;
        }
    }

    public void refreshUI() {
        // In free reading, neither the seek bar nor the media and bookmark buttons are refreshed.
        if (!this.isFreeReading.booleanValue()) {
            // The seek bar is shown only once every spine href has a page count.
            if (this.pagenationView.pageMap.size() == this.assetOpf.pageHrefs.size()) {
                this.progressSeekBar.setVisibility(View.VISIBLE);
                EpubPage epubPage = getPageList().get(this.currentLeftPosition);
                EpubPage epubPage2 = getPageList().get(this.currentRightPosition);
                String temp = null;
                String temp1 = null;
                if (epubPage != null && epubPage.spineIndex != -1) {
                    temp = getPageNo(epubPage.spineIndex, epubPage.pageOffset);
                }
                if (epubPage2 != null && epubPage2.spineIndex != -1) {
                    temp1 = getPageNo(epubPage2.spineIndex, epubPage2.pageOffset);
                }
                // Falls back to the right-hand page when the left one yields no number.
                if (temp == null) {
                    temp = temp1;
                }
                if (temp != null) {
                    // first part is the current page, second part the page total
                    String[] assets_url = temp.split(decodeString(103, (byte) 75, encodedStringData[4]));
                    int readPage = Integer.parseInt(assets_url[0].trim());
                    int i = Integer.parseInt(assets_url[1].trim());
                    // For page 12 of 300, the bar gets max 300 and progress 12.
                    this.progressSeekBar.setMax(i);
                    this.progressSeekBar.setProgress(readPage);
                    this.progressSeekBar.invalidate();
                }
            }
            refreshMediaBtn();
            refreshBookmarkBtn(hasBookmark());
        }
    }

    public void refreshUIBySerializer(String pageNo) {
        EpubPage leftViewPage = getPageList().get(this.currentLeftPosition);
        EpubPage rightViewPage = getPageList().get(this.currentRightPosition);
        // Refreshes only when the serialized href is the one on the left or right view, and at
        // most once.
        if (leftViewPage != null && leftViewPage.spineIndex != -1
                && pageNo.equals(this.assetOpf.pageHrefs.get(leftViewPage.spineIndex))) {
            refreshUI();
            return;
        }
        if (rightViewPage != null && rightViewPage.spineIndex != -1
                && pageNo.equals(this.assetOpf.pageHrefs.get(rightViewPage.spineIndex))) {
            refreshUI();
        }
    }

}
