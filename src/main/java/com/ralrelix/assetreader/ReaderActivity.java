package com.ralrelix.assetreader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.assetreader.pageFlow.FlowReaderFrameLayout;
import com.ralrelix.assetreader.pageFlow.ReaderListAdapter;
import com.ralrelix.assetreader.pageFlow.ReaderListView;
import com.ralrelix.assetreader.pageFlow.ReaderListScrollListener;
import com.ralrelix.assetreader.util.BitmapUtils;
import com.ralrelix.dao.AssetDao3;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetType;
import com.ralrelix.domain.ContentEntry;
import com.ralrelix.domain.MediaInfo;
import com.jaltetix.drm.agent.db.DatabaseHolder;
import com.jaltetix.drm.agent.domain.DRMActions;
import com.ralrelix.util.AppManager;
import com.ralrelix.util.BookOpfLoader;

/**
 * 书籍阅读界面
 */
public class ReaderActivity extends Activity {
    /** 书本ID **/
	protected String bookId;
	/** 阅读的书籍 **/
    protected Asset asset;
    /** 最近阅读记录 **/
    private ContentEntry readingRecord;
    /** 是否为新创建的阅读记录 **/
    private boolean isNewRecord = false;
    /** 设备型号  **/
    private String deviceModel;
    /** DRM 辅助类 **/
    private AbstractDRMHelper drmHelper;
    /** 加载框handler **/
    private Handler handler;
    /**书籍类型**/
	private String bookType;

    /** 效果最顶部的工具栏 **/
    public RelativeLayout topBar;
    /** 主要显示滚动视图 **/
    private ReaderListView listView;
    private ReaderListAdapter pageAdapter;
    /** 横向滚动视图 **/
    private HorizontalScrollView scrollView;
    /** 阅读区域外层 **/
    private FlowReaderFrameLayout frameLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

		AppConfig.init(getApplicationContext());
		com.radaee.a.a_2.a(this);
		DatabaseHolder.setBasePath(getApplicationContext());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_flow_activity);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ReaderState.screenWidth = dm.widthPixels;
        ReaderState.screenHeight = dm.heightPixels;

        Bundle bundle = getIntent().getExtras();
        bookId = (String) bundle.get(ActionBar$1.split("akjmWi}b", 3));
        asset = (Asset)bundle.get(ActionBar$1.split("2'&3#", 2035));
        drmHelper = (AbstractDRMHelper) bundle.get(ActionBar$1.split("'6(\u000e\"$9/9", 195));
        deviceModel = Build.MODEL;
        
        MediaInfo opf = BookOpfLoader.load(bookId, asset.getId());
        asset.setOpf(opf);

        PageCache.getInstance().setAsset(asset, false, drmHelper);

        /*获取书籍类型*/
        this.bookType = Asset.getBookType(asset, false);
        if(bookType==null)
        {
        	return;
        }
        try {
			PageCache.basePath = drmHelper.openConvertSession(bookId, DRMActions.DISPLAY.getValue(), bookType);
			if(ActionBar$1.split("-1)*", 99).equals(PageCache.basePath))
			{
				PageCache.basePath = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			PageCache.basePath = null;
		}

        try {
            // use the size of the first page to scale the page height
            final Bitmap bitmap = BitmapUtils.decodePageBitmap(asset.getOpf().coverUrl,
                    asset.getOpf().pages.get(0));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            double ratio = (ReaderState.screenWidth * 1.0 / width);
            // in landscape the ratio is reduced further
            if(ReaderState.screenWidth >= ReaderState.screenHeight) {
                ratio = ratio / 1.5;
            }
            ReaderState.screenHeight =  (int)(height * ratio);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (opf == null) {
            Toast.makeText(this, ActionBar$1.split("\u6265\u4e11\u522d\u66e6\u7c52!!", 3355)+ bookId, Toast.LENGTH_LONG).show();
        }
        else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.epub_loading));
            progressDialog.show();
            int idx = asset.getOpf().pages.get(0).indexOf(ActionBarDrawerToggle$2.startsWith(-86, "zoj"));
            ReaderState.isDoublePage = idx > 0;

            topBar = (RelativeLayout) findViewById(R.id.reader_flow_top_bar);

            listView = (ReaderListView) findViewById(R.id.reader_list_view);
            listView.setVisibility(View.INVISIBLE);
            
            pageAdapter = new ReaderListAdapter(this, asset, listView);

            listView.setAdapter(pageAdapter);
            listView.setOnScrollListener(new ReaderListScrollListener(listView, pageAdapter));

            frameLayout = (FlowReaderFrameLayout) findViewById(R.id.reader_list_frameLayout);
            scrollView = (HorizontalScrollView) findViewById(R.id.reader_list_horizontal_scrollview);
            frameLayout.setActivity(this);
            frameLayout.setListView(listView, scrollView, pageAdapter);

            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AssetDao3 assetDao = new AssetDao3();
                    int pos = 0;
                    readingRecord = assetDao.findByIdAndStatus(
                            asset.getSerialId(), bookType);
                    if(readingRecord == null) {
                        readingRecord = new ContentEntry(asset.getSerialId(), AssetType.getAssetType(bookType), deviceModel);
                        readingRecord.newSData();
                        isNewRecord = true;
                    }
                    else if(readingRecord.path != null
                            && asset.getOpf().tags.contains(readingRecord.path)) {
                        pos = asset.getOpf().tags.indexOf(readingRecord.path);
                    }
                    listView.setSelection(pos);
                    listView.setVisibility(View.VISIBLE);
                    pageAdapter.preloadAround(true, pos);
                    progressDialog.dismiss();
                }
            }, 1000);
        }

        new Thread() {
            @Override
            public void run() {
                super.run();
                AppManager.getInstance().initOnMainThread();
            }
        }.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存数据并退出
     */
    private void saveAndExit() {
        if (listView != null) {
            scrollView.setEnabled(false);
            listView.setEnabled(false);
            frameLayout.setEnabled(false);
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            int idx = (last - first >= 2) ? (last - (last - first) / 2) : first;
            if (readingRecord != null) {
                float p = (float) ((idx + 1) * 1.0 / asset.getOpf().tags.size());
                if(p > readingRecord.progress)
                    readingRecord.progress = p;
                readingRecord.path = asset.getOpf().tags.get(idx);
                readingRecord.refreshUpdateTime();
                AssetDao3 assetDao = new AssetDao3();
                if(isNewRecord)
                    assetDao.insert(readingRecord);
                else
                    assetDao.update(readingRecord);
            }
        }
		//close path access
		drmHelper.closeConvertSession(PageCache.basePath);
		PageCache.basePath = ActionBar$1.split("0/", 285);
        PageCache.getInstance().setAdapter(null);
        PageCache.getInstance().clearCaches();
        PageCache.getInstance().release();
        finish();
        launchMenu();

    }
    
	/**
     * 打開書目選單頁面
     */
    protected void launchMenu(){
		Intent intent = new Intent();
        intent.setClass(this, AssetListActivity.class);  
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(4, "fjilXh~c"), bookId );  
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(165, "dutm}"), asset );  
        startActivity(intent);         
    }

    /**
     * Go back library view saving progress
     * @param view view object
     */
    public void onClickBackBtn(View view) {
        saveAndExit();
    }

    /**
     * 隐藏顶部工具栏
     * @param view 工具栏
     */
    public void hideToolBar(View view) {
        Animation hideTB = AnimationUtils.loadAnimation(this,
                R.anim.reader_hide_tool_bar);
        view.setVisibility(View.INVISIBLE);
        view.startAnimation(hideTB);
    }

    /**
     * 显示顶部工具栏
     * @param view 工具栏
     */
    public void showToolBar(View view) {
        Animation showTB = AnimationUtils.loadAnimation(this,
                R.anim.reader_show_tool_bar);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(showTB);
    }

    @Override
    protected void onDestroy() {
        if(handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ReaderState.screenWidth = dm.widthPixels;
        ReaderState.screenHeight = dm.heightPixels;
        if (pageAdapter == null || handler == null) {
            return;
        }
        pageAdapter.pauseUpdates(1.0f);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageAdapter.updatesEnabled = true;
            }
        }, 1000);

    }
}

/*
vim:ts=4:sw=4:et
*/
