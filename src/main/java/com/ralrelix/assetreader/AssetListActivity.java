package com.ralrelix.assetreader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralrelix.assetreader.adapter.PageSelectListener;
import com.ralrelix.assetreader.adapter.ReaderMenu;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.cloud.ConflictDialog;
import com.ralrelix.assetreader.cloud.SyncPopup;
import com.ralrelix.assetreader.cloud.SyncProgressPopup;
import com.ralrelix.assetreader.loader.DrmCheckTask;
import com.ralrelix.assetreader.loader.TaskCallback;
import com.ralrelix.assetreader.loader.OpfParseTask;
import com.ralrelix.assetreader.media.MediaMarker;
import com.ralrelix.assetreader.pageRender.BasePageView;
import com.ralrelix.assetreader.pageRender.PageAdapter;
import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.assetreader.util.OpfParser;
import com.ralrelix.assetreader.view.ThumbnailSeekListener;
import com.ralrelix.cloud.FreehandSData;
import com.ralrelix.cloud.FreehandSyncTask;
import com.ralrelix.cloud.sync.SyncListener;
import com.ralrelix.cloud.sync.SyncManager;
import com.ralrelix.domain.AbstractDRMHelper;
import com.jaltetix.drm.agent.domain.DRMActions;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.MediaInfo;
import com.ralrelix.util.BookOpfLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The page reader: it opens the book (its path and the asset) that the intent names and shows
 * its pages one at a time, from the page cache's bitmaps. The app's screens say where the
 * store, the shelf and the flow reader are.
 */
public class AssetListActivity extends Activity implements PageSelectListener, SyncListener {
    // the timer's sync comes this often while the sync popup's timer is on
    private static final long SYNC_PERIOD = 5 * 60 * 1000L;
    protected String bookId;
    protected Asset asset;
    protected AbstractDRMHelper drmHelper;
    // a trial reading keeps no notes: the page adapter leaves the pen, stamp and media layers off
    public boolean annotationsEnabled;
    // the book's pages run from right to left (its spine's page progression)
    public boolean rightToLeft;
    public BasePageView pager;
    private PageAdapter pageAdapter;
    private OpfParseTask mediaTask;
    // the top bar's sync button, which shows the sync's state and opens the sync popup
    private Button syncButton;
    private SyncProgressPopup syncProgressPopup;
    private final Handler syncHandler = new Handler();
    private final Runnable timedSync = new Runnable() {
        @Override
        public void run() {
            syncNow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // the names the flow reader opens this screen with
        bookId = extras.getString(ActionBarDrawerToggle$2.startsWith(4, "fjilXh~c"));
        asset = (Asset) extras.getSerializable(ActionBarDrawerToggle$2.startsWith(165, "dutm}"));
        drmHelper = (AbstractDRMHelper) extras.get(ActionBar$1.split("'6(\u000e\"$9/9", 195));
        if (bookId == null || asset == null) {
            return;
        }
        MediaInfo opf = BookOpfLoader.load(bookId, asset.getId());
        asset.setOpf(opf);
        if (opf == null) {
            Toast.makeText(this, bookId, Toast.LENGTH_LONG).show();
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ReaderState.screenWidth = dm.widthPixels;
        ReaderState.screenHeight = dm.heightPixels;
        ReaderState.isDoublePage = opf.pages.get(0).indexOf(ActionBarDrawerToggle$2.startsWith(-86, "zoj")) > 0;
        rightToLeft = opf.attributes != null && "rtl".equals(opf.attributes.get("page-progression-direction"));
        boolean trial = asset.getTrial() != null && asset.getTrial().getPage() != null;
        annotationsEnabled = !trial;

        mediaTask = new OpfParseTask(asset, opf.coverUrl, drmHelper);
        mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        PageCache.getInstance().setAsset(asset, false, drmHelper);
        try {
            PageCache.basePath = drmHelper.openConvertSession(bookId, DRMActions.DISPLAY.getValue(), Asset.getBookType(asset, false));
        } catch (Exception e) {
            e.printStackTrace();
            PageCache.basePath = null;
        }
        pager = new BasePageView(this) {
            // the pages on show take the cache's bitmaps as they come in
            @Override
            public void loadVisiblePages() {
                for (int i = 0; i < getChildCount(); i++) {
                    PageImageView page = (PageImageView) getChildAt(i);
                    if (!page.bigPage && PageCache.getInstance().getBitmap(page.getPageNumber()) != null) {
                        page.setImageBitmap(PageCache.getInstance().getBitmap(page.getPageNumber()));
                        page.setSetBigPage(true);
                    }
                }
            }
        };
        pager.setId(View.generateViewId());
        pageAdapter = new PageAdapter(this, asset, !rightToLeft, trial);
        pager.setAdapter(pageAdapter);
        selectPage(0);
        // the thumbnail bar: sliding along it shows a page's thumbnail, letting go turns to it
        RelativeLayout thumbLayout = new RelativeLayout(this);
        ImageView thumbImage = new ImageView(this);
        thumbImage.setId(R.id.reader_bottom_thumb_image);
        thumbLayout.addView(thumbImage);
        TextView thumbText = new TextView(this);
        thumbText.setId(R.id.reader_bottom_thumb_text);
        thumbLayout.addView(thumbText);
        thumbLayout.setVisibility(View.INVISIBLE);
        final SeekBar thumbBar = new SeekBar(this);
        thumbBar.setMax(asset.getOpf().pages.size() - 1);
        thumbBar.setOnSeekBarChangeListener(new ThumbnailSeekListener(this, asset, thumbLayout));
        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.addView(thumbLayout);
        bottomBar.addView(thumbBar);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                preloadAround(position);
                thumbBar.setProgress(leftPage(pageAt(position)));
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(pager);
        root.addView(bottomBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // the book's menu (contents, notes, bookmarks) in a drawer, and the top bar that opens
        // it, the book's flowing text and the bookshelf
        final DrawerLayout drawer = new DrawerLayout(this);
        final LinearLayout menuView = (LinearLayout) getLayoutInflater().inflate(R.layout.reader_menu, drawer, false);
        OpfParser contents = new OpfParser();
        contents.parse(drmHelper, opf.coverUrl, opf.category);
        new ReaderMenu(this, menuView, drawer, asset, contents.items).pageSelectListener = this;
        LinearLayout topBar = new LinearLayout(this);
        topBar.addView(barButton(R.string.reader_menu_contents, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(menuView);
            }
        }));
        topBar.addView(barButton(R.string.reader_flow_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFlowReader();
            }
        }));
        topBar.addView(barButton(R.string.reader_bookshelf, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreBox();
            }
        }));
        syncButton = barButton(R.string.cloud_sync, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SyncPopup(AssetListActivity.this, getString(R.string.cloud_sync_message)).showAsDropDown(syncButton);
            }
        });
        topBar.addView(syncButton);
        root.addView(topBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        drawer.addView(root);
        drawer.addView(menuView);
        setContentView(drawer);
        PageCache.getInstance().setRenderCallback(pager);
        thumbBar.setProgress(leftPage(pageAt(pager.getCurrentItem())));
        preloadAround(pager.getCurrentItem());
    }

    // the sync's state on the top bar's sync button (SyncPopup's states)
    public void updateSyncState(int state) {
        int[] texts = {R.string.cloud_sync, R.string.cloud_sync_completed, R.string.cloud_sync_in_progress,
                R.string.cloud_sync_interrupted, R.string.cloud_sync_no_wifi, R.string.cloud_sync_disabled};
        syncButton.setText(texts[state]);
    }

    // the book on show is synced: its notes, bookmarks and reading position
    public void syncNow() {
        SyncManager.getInstance().progressListener = this;
        SyncManager.getInstance().start(asset);
        updateSyncState(SyncPopup.STATE_IN_PROGRESS);
        syncProgressPopup = new SyncProgressPopup(this);
        syncProgressPopup.showAtLocation(pager, Gravity.CENTER, 0, 0);
        syncProgressPopup.startCountdown();
    }

    // the sync has ended: pages changed both here and in the cloud are chosen between
    @Override
    public void onFinished() {
        syncProgressPopup.dismiss();
        updateSyncState(SyncPopup.STATE_COMPLETED);
        onSyncTimerChanged();
        if (!SyncManager.getInstance().pendingUploads.isEmpty()) {
            new ConflictDialog(this, asset).showAtLocation(pager, Gravity.CENTER, 0, 0);
        }
    }

    public void interruptSync() {
        SyncManager.getInstance().cancel();
        updateSyncState(SyncPopup.STATE_INTERRUPTED);
    }

    // the sync popup's timer: while it is on, the book syncs again after a while
    public void onSyncTimerChanged() {
        syncHandler.removeCallbacks(timedSync);
        if (getSharedPreferences(ActionBar$1.split("", 81), 0).getBoolean(ActionBar$1.split("", 42), false)) {
            syncHandler.postDelayed(timedSync, SYNC_PERIOD);
        }
    }

    /**
     * The conflict screen's choices, once the DRM service is found: a page's cloud strokes (1)
     * replace this device's, this device's (2) stay; the pages changed only in the cloud are
     * saved too.
     */
    public final class ConflictResolveCallback implements TaskCallback {
        private final DrmCheckTask drmTask;
        private final int[] choices;

        public ConflictResolveCallback(DrmCheckTask drmTask, int[] choices) {
            this.drmTask = drmTask;
            this.choices = choices;
        }

        @Override
        public void onComplete() {
            if (!drmTask.drmReady) {
                updateSyncState(SyncPopup.STATE_NO_WIFI);
                return;
            }
            SyncManager sync = SyncManager.getInstance();
            for (int i = 0; i < choices.length; i++) {
                if (choices[i] == 1) {
                    FreehandSyncTask.saveStrokes(sync.pendingUploads.get(i), asset);
                }
            }
            for (FreehandSData item : sync.pendingDownloads) {
                FreehandSyncTask.saveStrokes(item, asset);
            }
            sync.pendingUploads.clear();
            sync.pendingDownloads.clear();
            updateSyncState(SyncPopup.STATE_COMPLETED);
        }
    }

    // the book closes: the next book's reader starts on an empty page cache
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && pager != null) {
            syncHandler.removeCallbacks(timedSync);
            if (SyncManager.getInstance().progressListener == this) {
                SyncManager.getInstance().progressListener = null;
            }
            drmHelper.closeConvertSession(PageCache.basePath);
            PageCache.getInstance().clearCaches();
            PageCache.getInstance().release();
        }
    }

    private Button barButton(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    // a contents entry was chosen
    @Override
    public void onPageSelected(int page) {
        selectPage(page);
    }

    // the page at a pager position, and back
    private int pageAt(int position) {
        return rightToLeft ? pageAdapter.getCount() - position - 1 : position;
    }

    // the cache keeps the page on show and those beside it
    private void preloadAround(int position) {
        List<Integer> pages = new ArrayList<Integer>();
        for (int i = position - 1; i <= position + 1; i++) {
            if (i >= 0 && i < pageAdapter.getCount()) {
                pages.add(pageAt(i));
            }
        }
        PageCache.getInstance().setCurrentPage(pageAt(position));
        PageCache.getInstance().setKeepPages(pages);
        PageCache.getInstance().preloadPages();
    }

    // the book's page (from 0) comes on show
    public void selectPage(int page) {
        pager.setCurrentItem(pageAt(page), false);
    }

    // the thumbnail bar's position, which runs against the book's direction
    public void goToPage(int progress) {
        selectPage(leftPage(progress));
    }

    // the pages shown at a place on the thumbnail bar, which counts the book's pages as its
    // listener does (one page a place here), and back: a page's place on the bar
    public int leftPage(int progress) {
        return rightToLeft ? progress : asset.getOpf().pages.size() - progress - 1;
    }

    public int rightPage(int progress) {
        return -1;
    }

    // the media areas (audio, video) on a page
    public List<MediaMarker> getPageAreas(int page) {
        return mediaTask == null ? null : mediaTask.pageMedia.get(page);
    }

    // the page's printed label where the book gives them, else its number
    public String getPageLabel(int page) {
        List<String> labels = asset.getOpf().pageLabels;
        return labels != null && page < labels.size() ? labels.get(page) : String.valueOf(page + 1);
    }

    // a search result was chosen
    public void onResultClick(int page) {
        selectPage(page);
    }

    public void launchFlowReader() {
    }

    public void openStoreBox() {
        openStoreActivity();
    }

    public void openStoreActivity() {
    }
}
