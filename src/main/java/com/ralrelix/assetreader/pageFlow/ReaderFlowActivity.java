/*
 * Hosts a vertical, page-flipping reader for one asset. onCreate reads the file path, the Asset
 * and the AbstractDRMHelper from the intent extras and loads the book's OPF into the asset. It
 * opens a DRM convert session, stores its path in the static PageCache.basePath, and sizes
 * ReaderState from the display and the first page image. It then wires a NewVerticalViewPager to a
 * ReaderPagerAdapter. onResume jumps to the position saved through AssetDao3, onPause writes the
 * position back, and closeReader ends the session and clears PageCache before returning to
 * AssetListActivity.
 */
package com.ralrelix.assetreader.pageFlow;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.viewpager.widget.ViewPager;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.ReaderState;
import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.dao.AssetDao3;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.ContentEntry;
import com.ralrelix.domain.MediaInfo;
import com.ralrelix.util.AppManager;
import com.ralrelix.util.BookOpfLoader;
import com.jaltetix.drm.agent.db.DatabaseHolder;
import com.jaltetix.drm.agent.domain.DRMActions;
import com.radaee.a.a_2;

/**
 * 新的直式阅读器 Activity
 */
public class ReaderFlowActivity extends Activity {
    /**
     * The book file path from the intent extras; it is handed back to AssetListActivity in
     * openAssetList.
     */
    protected String bookPath;
    protected Asset asset;

    /**
     * Stays null if onCreate returned early on a null book type or the OPF failed to load;
     * onResume and onConfigurationChanged return early in that case.
     */
    NewVerticalViewPager pager;
    private ReaderPagerAdapter adapter;
    // 当前页码,从 0 开始计数
    int currentPage;

    /**
     * Comes from the intent extras; it opens the convert session in onCreate, is passed to
     * PageCache.setAsset, and closes the session in closeReader.
     */
    private AbstractDRMHelper drmHelper;

    private String bookType;
    /**
     * The saved reading record found in onResume; while it is null, onPause saves nothing.
     */
    private ContentEntry progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化应用程序
        AppConfig.init(this.getApplicationContext());
        a_2.a(this);
        // DRM 相關
        DatabaseHolder.setBasePath(this.getApplicationContext());
        // requestWindowFeature has to be called before setContentView, so it comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reader_new_flow_layout);
        PageCache.getInstance().zoomed = true;
        // 初始化界面布局
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ReaderState.screenWidth = dm.widthPixels;
        ReaderState.screenHeight = dm.heightPixels;
        // A square display falls to the else branch and counts as portrait; for example, 1080x1920
        // gives portrait true and 1920x1080 gives false.
        if (ReaderState.screenWidth > ReaderState.screenHeight) {
            PageCache.getInstance().portrait = false;
        } else {
            PageCache.getInstance().portrait = true;
        }
        // The three extras are keyed by strings from ActionBarDrawerToggle$2.startsWith, and the
        // casts require a String, an Asset and an AbstractDRMHelper respectively.
        String filePath = (String) this.getIntent().getExtras().get(ActionBarDrawerToggle$2.startsWith(166, "dhgbZjxe"));
        bookPath = filePath;
        this.asset = (Asset) this.getIntent().getExtras().get(ActionBarDrawerToggle$2.startsWith(-3, "<-,eu"));
        drmHelper = (AbstractDRMHelper)getIntent().getExtras().get(ActionBarDrawerToggle$2.startsWith(3, "gvhNbdyoy"));
        // 解析 opf 文件
        MediaInfo mediaInfo = BookOpfLoader.load(filePath, this.asset.getId());
        // The OPF is attached to the asset before PageCache.setAsset so the cache gets the loaded
        // pages; a null result is reported later by the toast branch.
        asset.setOpf(mediaInfo);
        PageCache.getInstance().setAsset(this.asset,false,drmHelper);

        bookType=Asset.getBookType(asset,false);
        // Returning here leaves pager null, which the later lifecycle methods check for.
        if(bookType==null)return;
        String basePath = null;
        try {
            // If opening the session throws, basePath stays null.
            basePath = drmHelper.openConvertSession(
                    bookPath,
                    DRMActions.DISPLAY.getValue(),
                    bookType);
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(69, "!#");
        }
        // PageCache.basePath becomes null when the session path equals the string compared here,
        // and otherwise holds the returned path; a null basePath also yields null because
        // equals(null) is false. closeReader later closes the session with this value.
        PageCache.basePath = ActionBarDrawerToggle$2.startsWith(1363, "=!9:").equals(basePath) ? null : basePath;


        try {
            // Replaces ReaderState.screenHeight with the first page's height scaled to screen
            // width. Example: on 1080x1920 with a 1200x1600 page, scale 0.9 gives 1440. On
            // 1920x1080, scale 1.6 / 1.5 ≈ 1.067 gives 1706. Any exception, such as a decode
            // failure, leaves the display height in place.
            Bitmap bmp = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl, asset.getOpf().pages.get(0));
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            double scaleOffset = ReaderState.screenWidth * 1.0 / width;
            // 横屏时缩小比例
            if (ReaderState.screenWidth >= ReaderState.screenHeight){
                scaleOffset = scaleOffset / 1.5;
            }
            ReaderState.screenHeight = (int) (height * (scaleOffset));
        } catch(Exception ex) {
            ActionBarDrawerToggle$2.startsWith(3, "ga");
        }

        if (mediaInfo == null) {
            Toast.makeText(this, ActionBarDrawerToggle$2.startsWith(31, "\u6261\u4e0d\u5231\u66fa\u7c4e%%") + filePath, Toast.LENGTH_LONG).show();
        } else {
            ReaderState.isDoublePage = isSpecialFirstPage();

            pager = findViewById(R.id.reader_flow_pager);
            pager.setAsset(this.asset);
            // Keeps one page on each side of the current one alive.
            pager.setOffscreenPageLimit(1);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps three copies of the position in step: the field read by onPause,
                    // PageCache, and the pager itself.
                    currentPage = position;
                    PageCache.getInstance().setCurrentPage(currentPage);

                    pager.setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            adapter = new ReaderPagerAdapter(this, this.asset);
            pager.setAdapter(adapter);
            // Starts at the first page; onResume, which runs after onCreate, then moves to the
            // saved page.
            pager.setCurrentItem(0, false);
        }
        // Runs AppManager's initialization on a new background thread, so onCreate does not wait
        // for it.
        new Thread() {
            public void run() {
                super.run();
                AppManager.getInstance().initOnMainThread();
            }
        }.start();
    }

    public boolean isSpecialFirstPage() {
        // True only when the startsWith string occurs in the first page's path at an index above
        // 0; a match at index 0, or no match, gives false.
        return asset.getOpf().pages.get(0).indexOf(ActionBarDrawerToggle$2.startsWith(94, ".;&")) > 0;
    }

    /**
     * Does nothing before the pager exists, and the same holds for setSwipeDirection.
     */
    public void setScrollEnabled(boolean enable) {
        if (pager != null) {
            pager.setCanScroll(enable);
        }
    }

    public void setSwipeDirection(final NewVerticalViewPager.SwipeDirection swipeDirection) {
        if (pager != null) {
            pager.setSwipeDirection(swipeDirection);
        }
    }

    public void onClickBackBtn(View v) {
        closeReader();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press closes the reader and is consumed; key repeats go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeReader();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (progress != null) {
            // 计算进度
            float progressCurrent = (float) ((currentPage + 1) * 1.0 / this.asset.getOpf().tags.size());
            // The stored fraction only grows: a saved 0.5 stays at 0.5 after reading page 5 again,
            // yet the path below always moves to the current page.
            if(progressCurrent > progress.progress)
                progress.progress = progressCurrent;

            // onResume finds this path again with indexOf on the same tag list.
            progress.path = asset.getOpf().tags.get(currentPage); // 保存当前页面地址,用于定位
            progress.refreshUpdateTime();
            new AssetDao3().update(progress);
        }

        super.onPause();
    }

    private void closeReader() {

        // The session is closed with PageCache.basePath before that field is overwritten, and the
        // cache is detached, cleared and released before finish and the return to the list.
        drmHelper.closeConvertSession(PageCache.basePath);
        PageCache.basePath = ActionBarDrawerToggle$2.startsWith(3, ".5");
        PageCache.getInstance().setViewPager(null);
        PageCache.getInstance().clearCaches();
        PageCache.getInstance().release();

        this.finish();
        openAssetList();
    }

    protected void openAssetList() {
        Intent intent = new Intent();
        intent.setClass(this, AssetListActivity.class);
        // Returns the same path and asset the reader was opened with.
        intent.putExtra(ActionBar$1.split("*&% \u001c,:'", 104), bookPath);
        intent.putExtra(ActionBar$1.split("bwvcs", 3), this.asset);
        this.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pager == null) return;

        // 定位到上次阅读的位置
        progress = new AssetDao3().findByIdAndStatus(asset.getSerialId(), bookType);
        if (progress != null) {
            // indexOf gives -1 when the saved path is not in the tag list.
            int index = this.asset.getOpf().tags.indexOf(progress.path);
            pager.setCurrentItem(index);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pager == null) return;
        // The cache's previous and current page are copied before the cache is cleared and
        // rebuilt, and written back at the end so the reader keeps its place.
        int tmpPrevPage = PageCache.getInstance().previousPage;
        int tmpCurPage = PageCache.getInstance().currentPage;
        // 重新修改window尺寸
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both dimensions go back to the raw display size, not the first-page-scaled height set in
        // onCreate.
        ReaderState.screenWidth = dm.widthPixels;
        ReaderState.screenHeight = dm.heightPixels;
        PageCache.getInstance().clearCaches();
        PageCache.getInstance().release();
        PageCache.getInstance().setAsset(this.asset, false,drmHelper);
        PageCache.getInstance().zoomed = true;
        pager.setAsset(this.asset);
        pager.setCurrentPage(this.currentPage);
        PageCache.getInstance().widthFit = true;
        // Orientation is taken from the new configuration here, while onCreate compares pixel
        // sizes.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PageCache.getInstance().portrait = true;
        } else {
            PageCache.getInstance().portrait = false;
        }
        PageCache.getInstance().previousPage = tmpPrevPage;
        PageCache.getInstance().setCurrentPage(tmpCurPage);
        this.setSwipeDirection(NewVerticalViewPager.SwipeDirection.ALL);
        this.setScrollEnabled(true);
        // Makes the adapter rebuild its pages with the reset cache.
        adapter.notifyDataSetChanged();
    }

}
