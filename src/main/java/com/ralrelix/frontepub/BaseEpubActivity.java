package com.ralrelix.frontepub;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;

/**
 * The EPUB reader: the asset that the intent names is loaded (its package read by the book
 * loader) and its first chapter shown. The app's screen says where the shelf and the sync
 * server are.
 */
public class BaseEpubActivity extends Activity implements LoaderManager.LoaderCallbacks<Void> {
    // the reader's loaders of the book's package and of the device check
    private static final int BOOK_LOADER = 2;
    private static final int DEVICE_LOADER = 5;
    protected Asset currentAsset;
    protected View loadingText;
    protected boolean downloadOptions;
    protected String readerConfig;
    protected AbstractDRMHelper drmAgent;
    protected String drmResult;
    protected WebView chapterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentAsset = (Asset) getIntent().getSerializableExtra(ActionBar$1.split("", 0));
        readerConfig = getIntent().getStringExtra(ActionBar$1.split("", 0));
        drmAgent = getIntent().getParcelableExtra(ActionBar$1.split("", 0));
        downloadOptions = getIntent().getBooleanExtra(ActionBar$1.split("", 0), false);
    }

    // the book is on the device: its package is read, and the device checked
    public void startReading() {
        getLoaderManager().restartLoader(BOOK_LOADER, null, this).forceLoad();
        getLoaderManager().restartLoader(DEVICE_LOADER, null, this).forceLoad();
    }

    public void prepareBook() {
        chapterView = new WebView(this);
        chapterView.getSettings().setJavaScriptEnabled(true);
    }

    // the first chapter of the book's spine
    public void showBook() {
        setContentView(chapterView);
        chapterView.loadUrl("file://" + currentAsset.getOpf().coverUrl + currentAsset.getOpf().pages.get(0));
    }

    public void release() {
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
    }

    public void handleLoaderResult(Loader<Void> loader) {
    }

    public void onFinish(boolean byUser) {
        finish();
        if (byUser) {
            openStoreBox();
        }
    }

    public void onClickBackBtn(View view) {
        onFinish(true);
    }

    public void openStoreBox() {
    }

    public String getServerUrl() {
        return null;
    }

    public String getApiKey() {
        return null;
    }

    public String getAppSecret() {
        return null;
    }

    @Override
    public Loader<Void> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void data) {
        handleLoaderResult(loader);
    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {
    }
}
