package com.ralrelix.newepub;

import android.app.LoaderManager;
import android.content.Loader;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.ralrelix.assetreader.R;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import reader.BookmarkListener;
import reader.LeftSlideDrawer;
import reader.BaseReaderActivity;
import reader.PageSelectionListener;
import reader.PageTurnListener;
import reader.PagenationView;
import reader.PageDataLoader;
import reader.ResourceLoader;
import reader.EpubContentLoader;
import reader.ThumbnailLoader;
import reader.SearchDrawerView;
import reader.SerializerView;
import reader.SettingDrawerView;
import reader.WebsiteDrawerView;

/**
 * Handles page selection, bookmark and page-turn callbacks, and creates the content loaders. Each
 * null check below picks a switch case that either acts or skips, so a view not built yet is
 * passed over rather than touched.
 */
public class NewEpubActivity extends BaseReaderActivity implements
        PageSelectionListener, BookmarkListener, PageTurnListener, LoaderManager.LoaderCallbacks<Void> {
    // Counters that only steer the branching of the methods below
    private static int flowCounterA = 0;
    /**
     * Both counters stay in 0..127 because every update takes % 128. Their values change no view
     * or reading state.
     */
    private static int flowCounterB = 1;

    /**
     * IDs accepted by onCreateLoader. Any other ID gets null back.
     */
    private static final int LOADER_PAGE_DATA = 1;
    private static final int LOADER_EPUB_CONTENT = 2;
    private static final int LOADER_MEDIA_DATA = 4;
    private static final int LOADER_MEDIA_COVER = 5;

    /**
     * Boxed, so it must be set before onConfigurationChanged runs. Unboxing null there throws
     * NullPointerException.
     */
    public Boolean isFreeReading;
    public boolean isForTest;
    private Asset asset;
    private String bookRoot;
    private AbstractDRMHelper drmHelper;
    private LeftSlideDrawer leftSlideDrawerView;
    private RelativeLayout rightSlideDrawerView;
    private SettingDrawerView settingDrawerView;
    private WebsiteDrawerView websiteDrawerView;
    private SearchDrawerView searchDrawerView;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout freeEndView;
    private SerializerView serializerView;
    private ImageButton bookmarkBtn;
    private PagenationView pagenationView;
    private SeekBar progressSeekBar;
    private RelativeLayout annotationPanel;
    private RelativeLayout ePubImageLayout;
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;
    private boolean isSpreadMode;
    private int startIndex;
    private double rationOfNode;

    public void onClickControlBtn(View view) {
        try {
            closeSelectionMode();
            // 'I' is 73 and '/' is 47. The drawer opens only when rightSlideDrawerView exists. The
            // other three drawer views are then assumed to be non-null.
            int i = (rightSlideDrawerView != null) ? 'I' : '/';
            switch (i) {
                case 73:
                    flowCounterB = (flowCounterA + 97) % 128;
                    rightSlideDrawerView.bringToFront();
                    // Reset runs before the panel is shown, so the settings open from their
                    // initial state.
                    settingDrawerView.reset();
                    settingDrawerView.setVisibility(View.VISIBLE);
                    websiteDrawerView.setVisibility(View.GONE);
                    searchDrawerView.setVisibility(View.GONE);
                    mDrawerLayout.openDrawer(rightSlideDrawerView);
                    break;
                case 47:
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public void onClickSearchBtn(View view) {
        try {
            closeSelectionMode();
            // 'S' is 83, so a null drawer skips. Any other value falls to default and shows the
            // search panel.
            int i = (rightSlideDrawerView == null) ? 'S' : '\\';
            switch (i) {
                case 83:
                    break;
                default: {
                    flowCounterA = (flowCounterB + 73) % 128;
                    rightSlideDrawerView.bringToFront();
                    settingDrawerView.setVisibility(View.GONE);
                    websiteDrawerView.setVisibility(View.GONE);
                    searchDrawerView.setVisibility(View.VISIBLE);
                    mDrawerLayout.openDrawer(rightSlideDrawerView);
                    break;
                }
            }
            // Runs whether or not the drawer opened.
            qq(80);
        } catch (Exception e) {
            throw e;
        }
    }

    public void onClickTocBtn(View view) {
        try {
            closeSelectionMode();
            // The cast keeps '@' as 64 and '\'' as 39.
            byte b = (byte) ((leftSlideDrawerView == null) ? '\'' : '@');
            switch (b) {
                case 64:
                    flowCounterB = (flowCounterA + 95) % 128;
                    leftSlideDrawerView.bringToFront();
                    leftSlideDrawerView.reset();
                    mDrawerLayout.openDrawer(leftSlideDrawerView);
                    break;
                case 39:
                    break;
            }
        } catch (Exception exception) {
            throw exception;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // ']' is 93. An open image view is closed before layout changes, so it is never
            // carried into the new configuration.
            byte b = (byte) ((ePubImageLayout != null) ? ']' : 'R');
            switch (b) {
                case ']':
                    flowCounterB = (flowCounterA + 7) % 128;
                    if (ePubImageLayout.getVisibility() == View.VISIBLE) {
                        onClickCloseImageBtn(null);
                        flowCounterB = (flowCounterA + 47) % 128;
                    }
                    break;
                case 'R':
                    break;
            }
            // Overlays are closed before computeRationOfNode, so the position is measured on the
            // bare page.
            closeSelectionMode();
            closeDrawerMenu();
            closeMediaWindow();
            closeMemoWindow();
            computeRationOfNode();
            // '\t' (9) matches no case and lands in default. That branch clears the saved
            // position, then falls through into case ' ' with no break. In free reading, the
            // reader therefore restarts at index 0 after a rotation. Otherwise it keeps the
            // position computed above.
            int i = (isFreeReading) ? '\t' : ' ';
            switch (i) {
                default:
                    startIndex = 0;
                    rationOfNode = 0;
                case ' ':
                    break;
            }
            // 87 + 17 is 104, which case 104 matches. A null view is skipped.
            int j = (pagenationView != null) ? 3 : (87 + 17);
            switch (j) {
                case 3:
                    pagenationView.clear();
                    pagenationView.update();
                    break;
                case 104:
                    break;
            }
            int k = (serializerView != null) ? '@' : 'w';
            switch (k) {
                case 'w':
                    break;
                case '@':
                    serializerView.clear();
                    serializerView.update();
                    flowCounterB = (flowCounterA + 89) % 128;
                    break;
            }
            // 67 + 113 is 180.
            int l = (searchDrawerView != null) ? 4 : (67 + 113);
            switch (l) {
                case 180:
                    break;
                case 4:
                    searchDrawerView.clear();
                    break;
            }
            // 60 + 80 is 140, and 'c' is 99. The seek bar is hidden until the views are rebuilt.
            int i1 = (progressSeekBar != null) ? 'c' : (60 + 80);
            switch (i1) {
                case 140:
                    break;
                case 'c': {
                    int seekCounter = flowCounterB + 29;
                    flowCounterA = seekCounter % 128;
                    progressSeekBar.setVisibility(View.INVISIBLE);
                    // Parity only chooses a counter update. Both branches leave the view
                    // unchanged.
                    switch (seekCounter % 2) {
                        case 0:
                            flowCounterA = (flowCounterB + 79) % 128;
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
            // The superclass sees the new configuration before checkSpreadMode reads it. That way
            // spread mode reflects the new orientation.
            super.onConfigurationChanged(newConfig);
            isSpreadMode = checkSpreadMode();
            this.onConfigurationChanged();

            int i2 = (freeEndView != null) ? '>' : '\n';
            switch (i2) {
                case 10:
                    break;
                // The free-end content is inflated again so it picks up resources for the new
                // configuration. It stays hidden until something shows it.
                case '>':
                    freeEndView.setVisibility(View.GONE);
                    freeEndView.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.reader_free_end_view, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    freeEndView.addView(view, params);
                    break;
            }
            int i3 = (pagenationView != null) ? ':' : '6';
            switch (i3) {
                case 54:
                    break;
                case ':':
                    // Pager and pagination are rebuilt before showPage(startIndex), which uses the
                    // index kept or cleared above.
                    initPagenationView();
                    initPager();
                    pagenationView.showPage(startIndex);
                    initSerializerView();
                    initSearchView();
                    initBookmarkView();
                    break;
            }
            qq(100);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public Loader<Void> onCreateLoader(int id, Bundle bundle) {
        // Loaders receive the current asset, bookRoot and drmHelper. These must be set before
        // initLoader is called with the matching ID.
        switch(id) {
            case LOADER_PAGE_DATA:
                return new PageDataLoader(this, asset, true, true, isFreeReading);
            case LOADER_EPUB_CONTENT:
                try {
                    return new EpubContentLoader(this, asset, bookRoot, drmHelper, isForTest);
                } catch (Exception e) {
                    throw e;
                }
            case LOADER_MEDIA_DATA:
                try {
                    return new ResourceLoader(this, bookRoot, asset);
                } catch (Exception e) {
                    throw e;
                }
            case LOADER_MEDIA_COVER:
                try {
                    return new ThumbnailLoader(this, drmHelper, asset);
                } catch (Exception e) {
                    throw e;
                }
            default:
                return null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Key code 4 is KEYCODE_BACK. Other keys go straight to the superclass.
            byte b = (byte) ((keyCode == 4) ? 'F' : 'k');
            switch (b) {
                case 'k':
                    break;
                case 'F': {
                    int counter = flowCounterB + 125;
                    flowCounterA = counter % 128;
                    // Repeats of a held back key skip the steps below and reach the superclass
                    // unhandled.
                    if (event.getRepeatCount() != 0) {
                        break;
                    }
                    if (counter % 2 == 0) {
                        flowCounterB = (flowCounterA + 55) % 128;
                    }
                    // Priority is left drawer, right drawer, annotation panel, then image view.
                    // Only the first open one is closed, and the key counts as consumed.
                    if (mDrawerLayout != null) {
                        if (mDrawerLayout.isDrawerOpen(leftSlideDrawerView)) {
                            closeDrawerMenu();
                            return true;
                        }
                        flowCounterA = (flowCounterB + 103) % 128;
                        if (mDrawerLayout.isDrawerOpen(rightSlideDrawerView)) {
                            closeDrawerMenu();
                            return true;
                        }
                    }
                    if (annotationPanel != null) {
                        flowCounterB = (flowCounterA + 113) % 128;
                        if (annotationPanel.getVisibility() == View.VISIBLE) {
                            closeSelectionMode();
                            return true;
                        }
                    }
                    if (ePubImageLayout != null) {
                        flowCounterA = (flowCounterB + 31) % 128;
                        if (ePubImageLayout.getVisibility() == View.VISIBLE) {
                            onClickCloseImageBtn(null);
                            return true;
                        }
                    }
                    // With nothing open, onClickBackBtn runs. The event is then still passed to
                    // the superclass.
                    onClickBackBtn(null);
                    flowCounterB = (flowCounterA + 55) % 128;
                    break;
                }
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            throw e;
        }
    }

    public void onLeftPageBtnClick(View view) {
        moveToLeft();
    }

    public void onRightPageBtnClick(View view) {
        moveToRight();
    }

    @Override
    protected void onPause() {
        // Selection mode is closed before the reading event and progress are saved. super.onPause
        // runs last.
        closeSelectionMode();
        saveReadingEvent();
        saveReadingProgress();
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            try {
                // The superclass resumes before keepReadingEvent runs.
                super.onResume();
            } catch (Exception e) {
                throw e;
            }
            try {
                keepReadingEvent();
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        try {
            // 'Y' is 89. Only the first request creates an action mode, and later requests return
            // that same instance.
            byte b = (byte) ((actionMode == null) ? 'Y' : 112);
            switch (b) {
                case 'Y': {
                    int counter = flowCounterB + 31;
                    flowCounterA = counter % 128;
                    actionMode = dummyActionMode();
                    switch (counter % 2) {
                        case 0:
                            flowCounterA = (flowCounterB + 87) % 128;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 112:
                    break;
            }
            // The latest callback always replaces the earlier one, even when the mode is reused.
            actionModeCallback = callback;
            return actionMode;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        try {
            // 'R' matches no case, so a null mode goes to default, which creates it.
            int i = (actionMode == null) ? 'R' : 'W';
            switch (i) {
                default:
                    flowCounterA = (flowCounterB + 113) % 128;
                    actionMode = dummyActionMode();
                    actionModeCallback = callback;
                    return actionMode;
                case 'W':
                    break;
            }
            actionModeCallback = callback;
            return actionMode;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Requires bookmarkBtn to be non-null. When true, the icon shows as on and the description
     * offers removal. When false, '#' (35) selects the plain icon and the description offers
     * adding.
     */
    public void refreshBookmarkBtn(boolean isOnPage) {
        int i;
        ImageButton imageButton = bookmarkBtn;
        switch (isOnPage ? 4 : '#') {
            case 35:
                i = R.drawable.reader_bookmark;
                flowCounterB = (flowCounterA + 9) % 128;
                break;
            default:
                i = R.drawable.reader_bookmark_on;
                break;
        }
        imageButton.setImageResource(i);
        imageButton = bookmarkBtn;
        int j = (isOnPage) ? 'e' : '[';
        switch (j) {
            case '[':
                String str = getString(R.string.reader_bookmark_btn_desc);
                imageButton.setContentDescription(str);
                return;
            case 'e':
                String str2 = getString(R.string.reader_bookmark_remove_btn_desc);
                imageButton.setContentDescription(str2);
                return;
        }
    }

}
