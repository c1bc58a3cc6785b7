package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.epub.domain.EpubMedia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import reader.BookmarkListener;
import reader.BaseReaderActivity;
import reader.EpubMediaWindow;
import reader.EpubPage;
import reader.EpubPagerAdapter;
import reader.EpubPageView;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.PagerView;

public class NewEpubActivity extends BaseReaderActivity implements
        PageSelectionListener, BookmarkListener, PageTurnListener,
        LoaderManager.LoaderCallbacks<Void> {

    private Asset asset;
    private List<EpubPage> pageList;
    private EpubPagerAdapter adapter;
    private boolean isSpreadMode;
    private int mediaBtnBgId;
    private ImageButton mediaBtn;
    private PagerView pager;
    private EpubMediaWindow epubMediaWindows;
    private EpubMedia topMedia;
    private float densityDpi;
    private int frontCursor, endCursor;
    private int currentLeftPosition;
    private int currentRightPosition;
    private String opfRoot;
    private Map<String, String> mediaOverlay;
    private boolean isVertical;
    private int finalWebViewWidth;
    private int finalWebViewHeight;
    private boolean isFixedLayout = false;

    private int screenWidth;
    private int screenHeight;

    /**
     * Tears down the pager, resets the page slots and recomputes the content view size from the
     * current display metrics.
     */
    public void onConfigurationChanged() {
        showWaitingView();
        if (pager != null) {
            pager.clearOnPageChangeListeners();
            pager.setAdapter(null);
            pager.removeAllViews();
            pager.clearDisappearingChildren();
            pager = null;
            adapter = null;
        }
        pageList.clear();

        // 以80000个空位占位，游标置于中间
        pageList = new ArrayList<EpubPage>();
        for (int i = 0; i < 80000; i++) {
            pageList.add(null);
        }

        // Both cursors start at the middle slot, leaving 39999 slots before and 40000 after for
        // pages to fill in either direction.
        frontCursor = 39999;
        endCursor = 39999;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This holds the density scale factor (for example 2.0), not a dpi value; the media window
        // size below is multiplied by it.
        densityDpi = dm.density;
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        int width = dm.widthPixels;
        // In spread mode two pages share the screen, so each gets half the width.
        if (isSpreadMode()) {
            width /= 2;
        }
        int top = getResources().getDimensionPixelSize(
                R.dimen.epub_reader_epub_view_padding_top);
        int text = getResources().getDimensionPixelSize(
                R.dimen.epub_reader_epub_view_text_height);
        int left = getResources().getDimensionPixelSize(
                R.dimen.epub_reader_epub_view_padding_left);
        int height = 0;
        // Fixed layout uses the full screen height; otherwise the top padding and the text strip
        // are subtracted.
        if (isFixedLayout()) {
            height = this.screenHeight;
        } else {
            height = dm.heightPixels - top - text;
        }

        this.finalWebViewHeight = height;

        if (isFixedLayout()) {
            left = 0;
        }

        // The side padding is taken off both edges, for example (1080 / 2) - (20 << 1) = 500 in
        // spread mode.
        this.finalWebViewWidth = width - (left << 1);
    }

    public void onClickMediaBtn(View v) {
        closeMediaWindow();
        if (epubMediaWindows == null) {
            epubMediaWindows = new EpubMediaWindow(NewEpubActivity.this,
                    asset, mediaOverlay, opfRoot, NewEpubActivity.this);
            epubMediaWindows.setFocusable(true);
            epubMediaWindows.setWidth(0);
            epubMediaWindows.setHeight(0);
            // At density 2.0 this gives a 460 by 100 pixel window.
            epubMediaWindows.setWidth((int) (230 * densityDpi));
            epubMediaWindows.setHeight((int) (50 * densityDpi));
            epubMediaWindows.setOutsideTouchable(true);
            epubMediaWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
        // The media is only reset when the window is hidden, so an open window keeps its current
        // media.
        if (!epubMediaWindows.isVisible) {
            epubMediaWindows.setMedia(topMedia);
            epubMediaWindows.showAsDropDown(v);
        } else {
            epubMediaWindows.showAsDropDown(v);
        }
    }

    @Override
    public void updateMediaBtn() {
        int i = R.drawable.reader_epub_mediaoverlay;
        if (epubMediaWindows != null && epubMediaWindows.isVisible) {
            i = R.drawable.reader_epub_mediaoverlay_on;
        }

        // Skips setting the image when the icon already matches.
        if (mediaBtnBgId == i) {
            return;
        }

        mediaBtnBgId = i;
        mediaBtn.setImageResource(mediaBtnBgId);
    }

    @Override
    public void turnToNextPage() {
        // A null slot means no page is loaded after the right page, so nothing turns.
        EpubPage currentPage = getPageList().get(currentRightPosition + 1);
        if (currentPage == null) {
            return;
        }

        turnPage(currentPage.index, currentPage.position, true);
    }

    @Override
    public void showMediaOverlay(String id) {
        EpubPage leftPage = getPageList().get(currentLeftPosition);
        EpubPage rightPage = getPageList().get(currentRightPosition);

        EpubPageView pv = getEpubViewByPageObject(leftPage);
        pv.contentView.setMediaId(id);
        if (!isSpreadMode) {
            try {
                Iterator<EpubMedia> iterator = pv.contentView.mediaList
                        .iterator();
                while (iterator.hasNext()) {
                    EpubMedia media = iterator.next();
                    if (media.getId().equals(id)) {
                        // Matches without a painted rect are skipped, so a later match with the
                        // same id can still be used.
                        if (media.getPaintRect() == null) {
                            continue;
                        }
                        if (media.getPaintRect().get(0) == null) {
                            continue;
                        }
                        // 纵向时按高度计算所在页，否则按宽度
                        int ptFirst = 0;
                        if (isVertical) {
                            ptFirst = EpubPageView.getPaintHeight(media.getPaintRect())
                                    / pv.contentView.getLayoutParams().height;
                        } else {
                            ptFirst = EpubPageView.getPaintWidth(media.getPaintRect())
                                    / pv.contentView.getLayoutParams().width;
                        }
                        // Later pages advance only one page at a time, while earlier pages are
                        // jumped to directly.
                        if (ptFirst == pv.page.position) {
                            // 已在当前页
                        } else if (ptFirst > pv.page.position) {
                            // 跳转到下页
                            turnToNextPage();
                        } else if (ptFirst < pv.page.position) {
                            // 跳转到上n页
                            turnPage(pv.page.index, ptFirst, true);
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EpubPageView pv2 = getEpubViewByPageObject(rightPage);
            pv2.contentView.setMediaId(id);
            // In spread mode nothing moves if the media is on either visible page; otherwise it
            // turns to the next page.
            boolean leftExist = pv.containsMedia(id);
            boolean rightExist = pv2.containsMedia(id);
            if (leftExist) {
                return;
            }
            if (rightExist) {

            } else {
                turnToNextPage();
            }
        }
    }

}
