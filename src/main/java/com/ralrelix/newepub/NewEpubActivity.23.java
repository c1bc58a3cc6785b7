package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.epub.EpubCFIAnnotation;
import reader.BaseReaderActivity;
import reader.BookmarkListener;
import reader.EpubPage;
import reader.EpubPageView;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.PagenationView;
import reader.PagerView;
import reader.SerializerView;
import reader.SettingDrawerView;

public class NewEpubActivity extends BaseReaderActivity implements PageSelectionListener, BookmarkListener,
        PageTurnListener, LoaderManager.LoaderCallbacks<Void> {

    // Counters stepped by the flattened branches of this class.
    private static int branchCounter = 0;

    private static int branchParity = 1;

    private DrawerLayout mDrawerLayout;

    private PagenationView pagenationView;

    private PagerView pager;

    private RelativeLayout annotationPanel;

    private LinearLayout annotationPanelInner;

    private LinearLayout annotationPanelColor;

    // styling
    private int textSize;

    private boolean isVertical;

    private boolean isFixedLayout = false;

    private SettingDrawerView.ColorMode colorMode;

    private SeekBar progressSeekBar;

    private SerializerView serializerView;

    private RelativeLayout rightSlideDrawerView;

    private int screenWidth;

    private int screenHeight;

    private int startIndex;

    private boolean isSpreadMode;

    private String selectedText;

    private EpubPage annotationPageObject;

    private ImageButton panelShareBtn;

    private ImageButton panelSearchBtn;

    private boolean annotationMode;

    /**
     * Remove Annotation data from cache.
     *
     * @param fileId The file id.
     * @param annotation The annotation data which is removed from cache.
     */
    public void removeCacheAnnotationData(String fileId, EpubCFIAnnotation annotation) {
        serializerView.removeAnnotation(fileId, annotation);
    }

    @Override
    public void searchAnnotation(final String text) {
        // The search button's click handler runs right away inside performClick, so the text must
        // be stored first.
        selectedText = text;
        panelSearchBtn.performClick();
    }

    public void setAnnotationMode(boolean annotationMode) {
        this.annotationMode = annotationMode;
    }

    public void setColorMode(final SettingDrawerView.ColorMode colorMode) {
        this.colorMode = colorMode;

        mDrawerLayout.closeDrawer(rightSlideDrawerView);

        // Every pager child is cast to RelativeLayout. Only its direct EpubPageView children get
        // the new colors.
        for (int i = 0; i < pager.getChildCount(); i++) {
            final RelativeLayout ViewPagerItem = (RelativeLayout) pager.getChildAt(i);
            for (int j = 0; j < ViewPagerItem.getChildCount(); j++) {
                if (ViewPagerItem.getChildAt(j) instanceof EpubPageView) {
                    final EpubPageView v = (EpubPageView) ViewPagerItem.getChildAt(j);
                    v.setColorMode();
                }
            }
        }
    }

    public void setReturnWritingMode(boolean isVertical) {
        // Once vertical writing is set it sticks. Later calls cannot switch back to horizontal.
        if (this.isVertical) {
            return;
        }

        this.isVertical = isVertical;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;

        mDrawerLayout.closeDrawer(rightSlideDrawerView);

        // Ratios are computed before pagination and the serializer are reset, so both start from
        // the new text size.
        computeRationOfNode();

        if (this.pagenationView != null) {
            pagenationView.reset();
            pagenationView.refresh();
        }
        if (serializerView != null) {
            serializerView.prepare();
            serializerView.reload();
        }

        // Rebuild the reader views for the new text size.
        progressSeekBar.setVisibility(View.INVISIBLE);
        isSpreadMode = checkSpreadMode();
        onConfigurationChanged();
        initPagenationView();
        initPager();
        // Set after the pagination view and pager are rebuilt, so the start page applies to the
        // new views.
        this.pagenationView.setStartPage(startIndex);
        initSerializerView();
        initSearchView();
        initBookmarkView();
    }

    /**
     * Stores the selection and page before posting, so the panel buttons can read them. The layout
     * work is posted with runOnUiThread because views may only be touched on the UI thread.
     */
    public void showAnnotationPanel(final Rect rect, final EpubPage page, String selectedText) {
        // Show the panel.
        this.selectedText = selectedText;
        this.annotationPageObject = page;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                annotationPanel.setVisibility(View.VISIBLE);
                // Whether the panel buttons are laid out horizontally decides the orientation of
                // all four containers. The color row always runs across the button row.
                if (isPanelHorizontal) {
                    annotationPanelOuter.setOrientation(LinearLayout.HORIZONTAL);
                    annotationPanelInner.setOrientation(LinearLayout.HORIZONTAL);
                    annotationPanelColorOuter.setOrientation(LinearLayout.VERTICAL);
                    annotationPanelColor.setOrientation(LinearLayout.VERTICAL);
                } else {
                    annotationPanelOuter.setOrientation(LinearLayout.VERTICAL);
                    annotationPanelInner.setOrientation(LinearLayout.VERTICAL);
                    annotationPanelColorOuter.setOrientation(LinearLayout.HORIZONTAL);
                    annotationPanelColor.setOrientation(LinearLayout.HORIZONTAL);
                }
                if (isSpreadMode()) {
                    showAnnotationPanelForSpread(mDrawerLayout, rect, page);
                } else {
                    showAnnotationPanelForNonSpread(mDrawerLayout, rect, page);
                }
            }
        });
    }

    public void showAnnotationPanelForNonSpread(View epubPage, Rect rect, EpubPage page) {
        int[] loc = new int[2];
        // For fixed layout the panel is placed relative to where the drawer sits on screen.
        epubPage.getLocationOnScreen(loc);
        int marginOfLeft = loc[0];
        int marginOfTop = loc[1];

        // Reflowable books are placed by the view padding instead of the screen location.
        if (!isFixedLayout) {
            marginOfLeft = getResources().getDimensionPixelOffset(R.dimen.epub_reader_epub_view_padding_left);
            marginOfTop = getResources().getDimensionPixelOffset(R.dimen.epub_reader_epub_view_padding_top);
        }

        // X and Y are absolute panel positions. For example, with a left padding of 20, a
        // selection at left 100 becomes 120 in panelRect.
        int X = 0;
        int Y = 0;
        boolean onLeft = false, onRight = false, onTop = false, onBottom = false;
        if (isVertical) {
            // It's vertical layout, use y axis.
            Rect panelRect = new Rect(rect.left + marginOfLeft, rect.top + marginOfTop, rect.left + marginOfLeft + rect.width(), rect.top + marginOfTop + rect.height());

            Y = getAnnotationPanelCenterPos(panelRect.centerY(), screenHeight);
            X = getAnnotationPanelSidePos(panelRect.left, panelRect.right, screenWidth);

            // A panel placed right of the selection gets its anchor on the left, and one placed
            // left gets it on the right. If they are equal, no anchor is shown.
            if (X > panelRect.left) {
                onLeft = true;
            } else if (X < panelRect.left) {
                onRight = true;
            }

            showAnnotationPanelAnchor(onLeft, false, onRight, false);
        } else {
            // It's horizontal layout, use x axis.
            Rect panelRect = new Rect(rect.left + marginOfLeft, rect.top + marginOfTop, rect.left + marginOfLeft + rect.width(), rect.top + marginOfTop + rect.height());

            X = getAnnotationPanelCenterPos(panelRect.centerX(), screenWidth);
            Y = getAnnotationPanelSidePos(panelRect.top, panelRect.bottom, screenHeight);

            // A panel placed below the selection's top gets a bottom anchor flag, and one placed
            // above gets a top anchor flag. If they are equal, no anchor is shown.
            if (Y > panelRect.top) {
                onBottom = true;
            } else if (Y < panelRect.top) {
                onTop = true;
            }

            showAnnotationPanelAnchor(false, onBottom, false, onTop);
        }

        annotationPanel.setX(X);
        annotationPanel.setY(Y);
    }

    @Override
    public void shareAnnotation(String text) {
        // The share button's click handler runs right away inside performClick, so the text must
        // be stored first.
        selectedText = text;
        panelShareBtn.performClick();
    }
}
