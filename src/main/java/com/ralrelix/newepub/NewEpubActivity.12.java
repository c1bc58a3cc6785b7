package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import com.ralrelix.assetreader.R;
import core.BaseReaderActivity;
import core.EpubViewHolder;
import core.MediaOverlayListener;
import core.PageObject;
import core.ReaderActionListener;
import core.ReaderPageListener;

public class NewEpubActivity extends BaseReaderActivity implements ReaderActionListener, ReaderPageListener,
        MediaOverlayListener, LoaderManager.LoaderCallbacks<Void> {

    private static int flowState = 0;

    private static int flowStep = 1;

    private RelativeLayout annotationPanel;

    private int annotationPanelWidth;

    private int annotationPanelHeight;

    private int screenWidth;

    private int screenHeight;

    private boolean isSpreadMode;

    private boolean isVertical;

    private boolean isSelectedAtLeftView;

    private int currentLeftPosition;

    private int currentRightPosition;

    private boolean isFixedLayout = false;

    /**
     * 取消音频播放
     */
    @Override
    public void cancelMediaOverlay() {
        PageObject leftPage = getPageList().get(currentLeftPosition);
        PageObject rightPage = getPageList().get(currentRightPosition);
        EpubViewHolder leftEpubView = getEpubViewByPageObject(leftPage);
        leftEpubView.epubView.cancel();
        // Outside spread mode only the left view is cancelled.
        if (isSpreadMode) {
            EpubViewHolder rightEpubView = getEpubViewByPageObject(rightPage);
            rightEpubView.epubView.cancel();
        }
    }

    /**
     * True only in spread mode when page pageIndex + 1 is shown on either side; for pageIndex 4,
     * page 5 must be the left or right page. A left match succeeds even when the right page is
     * null.
     */
    @Override
    public boolean canPlaySpreadAnotherPage(int pageIndex) {
        boolean canPlayRightPage = false;
        final PageObject currentLeftPage = getPageList().get(currentLeftPosition);
        final PageObject currentRightPage = getPageList().get(currentRightPosition);
        if (!isSpreadMode) {
            return false;
        }
        if (currentLeftPage != null && currentLeftPage.pageIndex == pageIndex + 1) {
            canPlayRightPage = true;
        } else if (currentRightPage == null) {
            return false;
        } else if (currentRightPage.pageIndex != pageIndex + 1) {
            return false;
        } else {
            canPlayRightPage = true;
        }
        return canPlayRightPage;
    }

    /**
     * A selection counts as left only when both its page index and spine index match the current
     * left page.
     */
    public void showAnnotationPanelForSpread(final View view, final Rect rect,
                                             final PageObject pageObject) {
        final PageObject currentLeftPage = getPageList().get(currentLeftPosition);
        isSelectedAtLeftView = false;
        if (currentLeftPage != null && currentLeftPage.pageIndex == pageObject.pageIndex
                && currentLeftPage.spineIndex == pageObject.spineIndex) {
            isSelectedAtLeftView = true;
        }
        int x;
        int y;
        // In fixed layout the offset is the view's on-screen position; otherwise the padding
        // dimensions below replace it.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int offsetX = location[0];
        int offsetY = location[1];
        // 非固定版式时以页面内边距作为偏移
        if (!isFixedLayout) {
            offsetX = getResources().getDimensionPixelOffset(R.dimen.epub_reader_epub_view_padding_left);
            offsetY = getResources().getDimensionPixelOffset(R.dimen.epub_reader_epub_view_padding_top);
        }
        if (isVertical) {
            Rect highlightRect = new Rect(rect.left + offsetX, rect.top + offsetY, rect.left + offsetX + rect.width(),
                    rect.top + offsetY + rect.height());
            // Vertical mode uses the panel height as its horizontal extent and its width as its
            // vertical extent.
            x = isSelectedAtLeftView ? highlightRect.right : screenWidth / 2 + highlightRect.left - annotationPanelHeight;
            y = highlightRect.centerY() - annotationPanelWidth / 2;
            // 竖排时让面板保持在屏幕上下边界之内
            if (y < 0) {
                y = 0;
            }
            if (y + annotationPanelWidth > screenHeight) {
                y = screenHeight - annotationPanelWidth;
            }
            boolean highlight_right = isSelectedAtLeftView ? false : true;
            boolean highlight_left = isSelectedAtLeftView ? true : false;
            // The anchor shows on the side of the selected view.
            showAnnotationPanelAnchor(highlight_left, false, highlight_right, false);
            annotationPanel.setX(x);
            annotationPanel.setY(y);
        } else {
            Rect highlightRect = new Rect(rect.left + offsetX, rect.top + offsetY, rect.left + offsetX + rect.width(),
                    rect.top + offsetY + rect.height());
            // Left view: the panel starts at the highlight's right edge. Right view: it ends at
            // the highlight's left edge plus half the screen; with screenWidth 1000, left 100 and
            // panel width 200, x is 400.
            x = isSelectedAtLeftView ? highlightRect.right : screenWidth / 2 + highlightRect.left - annotationPanelWidth;
            // Unlike the vertical branch, y is not clamped, so it can go negative.
            y = highlightRect.centerY() - annotationPanelHeight / 2;
            boolean highlight_right = isSelectedAtLeftView ? false : true;
            boolean highlight_left = isSelectedAtLeftView ? true : false;
            showAnnotationPanelAnchor(highlight_left, false, highlight_right, false);
            annotationPanel.setX(x);
            annotationPanel.setY(y);
        }
    }
}
