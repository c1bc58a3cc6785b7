package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.Intent;
import android.view.View;

import com.ralrelix.assetreader.R;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import java.util.List;
import core.BaseReaderActivity;
import core.BookmarkListener;
import core.BookmarkView;
import core.EpubPage;
import core.EpubPageView;
import core.OpfPackage;
import core.PageSelectionListener;
import core.PageTurnListener;
import core.SerializerView;

public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {
    private static int branchCounter = 0;
    private static int branchCounterAlt = 1;
    // base value used to build some of the intent extra keys
    private static int keyOffset = 211;

    // local helpers
    private Asset asset;
    private String bookRoot;
    private String opfRoot;
    private OpfPackage assetOpf;
    private AbstractDRMHelper drmHelper;
    private List<EpubPage> pageList;

    private int currentLeftPosition = 0;
    private int currentRightPosition = 0;

    private boolean isSpreadMode = false;
    private BookmarkView bookmarkView;

    private SerializerView serializerView;
    private int textSize;
    private boolean isVertical;

    private double rationOfNode;
    public Boolean isFreeReading;

    /**
     * Leaves the paged reader for the flow reader. It does nothing if no pages are loaded, and it
     * passes the current state as intent extras.
     */
    public void onClickFlowBtn(View flow) {
        if (this.getPageList() == null || this.getPageList().size() <= 0) {
            return;
        }

        this.closeSelectionMode();
        // Must run before rationOfNode is put into the intent, or a stale value would be passed.
        this.computeRationOfNode();

        EpubPage currentPage;
        int i;
        currentPage = this.getPageList().get(currentLeftPosition);
        // A left page that is missing or has a negative spine index falls back to the right page's
        // spine index.
        if (currentPage == null || currentPage.spineIndex < 0) {
            i = this.getPageList().get(currentRightPosition).spineIndex;
        } else {
            i = currentPage.spineIndex;
        }
        // Releases and finishes this activity before starting the flow reader, so it does not stay
        // on the back stack.
        this.release();
        this.finish();
        Intent intent = this.getFlowReaderIntent();
        short keySeed = (short) encodedStringData[74];
        intent.putExtra(decodeString(keySeed, (byte) (keySeed + 4), (byte) encodedStringData[114]), this.bookRoot);
        intent.putExtra(decodeString(234, (byte) encodedStringData[86], (byte) encodedStringData[96]), this.asset);
        intent.putExtra(decodeString((short) encodedStringData[169], (byte) encodedStringData[33], (byte) encodedStringData[11]), this.opfRoot);
        intent.putExtra(decodeString(103, (byte) encodedStringData[259], (byte) encodedStringData[124]), this.isVertical);
        // The key seed here is keyOffset plus 3, which is 211 + 3 = 214.
        intent.putExtra(decodeString((short) (keyOffset + 3), (byte) encodedStringData[11], (byte) encodedStringData[114]), this.textSize);
        intent.putExtra(decodeString(74, (byte) encodedStringData[20], (byte) encodedStringData[33]), this.rationOfNode);
        // The spine index chosen above, where the flow reader opens.
        intent.putExtra(decodeString(186, (byte) -encodedStringData[218], (byte) encodedStringData[70]), i);
        intent.putExtra(decodeString((short) encodedStringData[9], (byte) encodedStringData[225], (byte) encodedStringData[20]), this.drmHelper);
        intent.putExtra(decodeString(158, (byte) encodedStringData[259], (byte) encodedStringData[7]), this.isFreeReading);
        this.startActivity(intent);
        // Must follow startActivity to apply to this transition.
        this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }

    public void onClickBookmarkBtn(View bookmark) {
        this.closeSelectionMode();
        if (this.getPageList() == null || this.getPageList().size() <= 0) {
            return;
        }

        EpubPage currentLeftPage = (EpubPage) this.getPageList().get(currentLeftPosition);
        EpubPage currentRightPage = (EpubPage) this.getPageList().get(currentRightPosition);

        // get view
        EpubPageView leftPageView = this.getEpubViewByPageObject(currentLeftPage);
        this.getEpubViewByPageObject(currentRightPage);

        // the state before toggling decides the action and the new button state
        boolean hasBookmark = this.hasBookmark();
        if (hasBookmark) {
            if (currentLeftPage != null) {
                serializerView.addBookmark((String) this.assetOpf.manifestHrefs.get(currentLeftPage.spineIndex), currentLeftPage.pageOffset);
            }

            if (currentRightPage != null) {
                serializerView.addBookmark((String) this.assetOpf.manifestHrefs.get(currentRightPage.spineIndex), currentRightPage.pageOffset);
            }
        } else {
            // With no view for the left page, the right page's position is shown instead.
            if (leftPageView != null) {
                bookmarkView.showBookmark(currentLeftPage.spineIndex, currentLeftPage.pageOffset);
            } else {
                bookmarkView.showBookmark(currentRightPage.spineIndex, currentRightPage.pageOffset);
            }
        }

        if (hasBookmark) {
            this.refreshBookmarkBtn(false);
        } else {
            this.refreshBookmarkBtn(true);
        }
    }

    /**
     * Reports false without a serializerView. Callers must ensure the page list is non-empty,
     * because List.get would throw. The left page is checked first, and the right page only in
     * spread mode.
     */
    private boolean hasBookmark() {
        if (this.serializerView == null)
            return false;

        EpubPage currentLeftPage = (EpubPage) this.getPageList().get(currentLeftPosition);
        EpubPage currentRightPage = (EpubPage) this.getPageList().get(currentRightPosition);

        boolean hasBookmark = false;

        if (currentLeftPage != null) {
            // A spine index of -1 has no manifest href to look up, so that page is skipped.
            switch (currentLeftPage.spineIndex == -1 ? 1 : 0) {
                case 1:
                    break;
                case 0:
                    hasBookmark = this.serializerView.hasBookmarkAt((String) this.assetOpf.manifestHrefs.get(currentLeftPage.spineIndex), currentLeftPage.pageOffset);
                default:
                    break;
            }
        }

        // A bookmark on the left page settles the answer, so the right page is not checked.
        if (hasBookmark == true) {
            return hasBookmark;
        }

        if (this.isSpreadMode) {
            if (currentRightPage != null && currentRightPage.spineIndex != -1) {
                hasBookmark = this.serializerView.hasBookmarkAt((String) this.assetOpf.manifestHrefs.get(currentRightPage.spineIndex), currentRightPage.pageOffset);
            }
        }

        return hasBookmark;
    }
}
