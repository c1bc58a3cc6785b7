/*
 * A store host screen that applies the file type and CertPinStore base URL before HostActivity's
 * setup and starts AppManager initialisation on a separate thread. On first run it shows a
 * full-screen JavaScript WebView loaded from a bundled asset, with a SharedPreferences flag
 * deciding whether it appears. It also saves a placeholder library entry and switches to
 * StoreAssetBoxActivity when the box button is pressed.
 */
package com.jaltetix.hyreadcn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.connection.CertPinStore;
import com.ralrelix.dao.LibraryDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.util.AppManager;

import java.io.IOException;
import java.io.InputStream;

import tw.com.jaltetix.storeassetract.HostActivity;

public class StoreAssetRactActivity extends HostActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.setFileType(getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
        // The initialisation runs on a new thread so onCreate returns without waiting for it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                AppManager.getInstance().initOnMainThread();
            }
        }.start();
    }

    /*
        显示欢迎页
     */
	@Override
	public final void showIntroWebView() {
		// Preferences are private to the app. The intro shows only when the stored boolean is
		// false or missing (default false), and a boolean is then written with apply(), which
		// saves in the background.
		SharedPreferences sharedPreferences = getSharedPreferences(ActionBar$1.split("", 1739),
				Context.MODE_PRIVATE);
		if (!sharedPreferences.getBoolean(ActionBar$1.split("", 5), false)) {
			sharedPreferences.edit().putBoolean(ActionBar$1.split("", -67), true).apply();
			// enable JavaScript
			webView = new WebView(this);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// load web page
			addContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// The WebView was added over the existing layout with MATCH_PARENT both ways, so it
			// covers the whole screen.
			webView.loadDataWithBaseURL(ActionBar$1.split("", 1935),
					readAssetText(), ActionBar$1.split("", 645), ActionBar$1.split("", -21), null);
			// add click event and change visibility
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Navigation to this one URL closes the intro. The WebView is hidden,
					// detached, destroyed and the field cleared, then the store list button is
					// clicked in code; returning true stops the WebView from loading that URL
					// itself.
					if (ActionBar$1.split("", 87).equals(url)) {
						webView.setVisibility(View.GONE);
						((ViewGroup) webView.getParent()).removeView(webView);
						webView.destroy();
						webView = null;
						View btn = findViewById(R.id.storeListBtn);
						btn.performClick();
						return true;
					}
					// Any other URL keeps the default handling.
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
		}

	}

	// 保存默认文档
	@Override
	public final void saveDefaultAsset() {
		// Builds one BookItem with its id from AppConfig.cacheDir, text fields from
		// ActionBarDrawerToggle$2.startsWith, empty strings for file, serial, vendor, user and
		// device fields, and state 3, then saves it through LibraryDao.
		LibraryDao libraryDao = new LibraryDao();
		BookItem bookItem = new BookItem();
        bookItem.setBookId(AppConfig.cacheDir);
		bookItem.title = ActionBarDrawerToggle$2.startsWith(4, "");
		bookItem.author = "";
		bookItem.publisher = ActionBarDrawerToggle$2.startsWith(37, "");
		bookItem.coverUrl = ActionBarDrawerToggle$2.startsWith(21, "");
		bookItem.language = ActionBarDrawerToggle$2.startsWith(-80, "");
		bookItem.description = ActionBarDrawerToggle$2.startsWith(6, "");
		bookItem.isbn = "";
		bookItem.category = ActionBarDrawerToggle$2.startsWith(2475, "");
		bookItem.filePath = "";
		bookItem.mimeType = "";
		bookItem.serialId = "";
		bookItem.vendorName = "";
		bookItem.userId = "";
		bookItem.deviceId = "";
		bookItem.authorSort = ActionBarDrawerToggle$2.startsWith(6, "");
		bookItem.dcfPath = ActionBarDrawerToggle$2.startsWith(73, "");
		bookItem.state = 3;
		bookItem.pubDate = ActionBarDrawerToggle$2.startsWith(40, "");
		bookItem.series = ActionBarDrawerToggle$2.startsWith(98, "");
		bookItem.rights = "";
		libraryDao.save(bookItem);
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAssetRactBtnClick(View v) {
        // After the parent's handling, storeController.onLeave() runs before finish so the
        // controller learns the store is being left. The slide pair set after finish applies to
        // this switch.
        super.onAssetRactBtnClick(v);
        StoreAssetRactActivity.this.startActivity(new Intent(StoreAssetRactActivity.this, StoreAssetBoxActivity.class));
        storeController.onLeave();
        this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Reads the intro asset the same way as the feature dialog: 10000-byte chunks while
     * available() is positive, default charset, errors printed, and a partial or empty string
     * returned.
     */
    private String readAssetText() {
        InputStream in = null;
        StringBuffer buffer = new StringBuffer();
        try {
            Resources resources = getResources();
            AssetManager assetManager = resources.getAssets();
            in = assetManager.open(ActionBarDrawerToggle$2.startsWith(6, ""));

            while (in.available() > 0) {
                byte[] b = new byte[10000];
                int readCount = in.read(b);
                if (readCount == -1) {
                    break;
                }
                buffer.append(new String(b, 0, readCount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buffer.toString();
    }
}
