package com.ralrelix.epub.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;

/**
 * The EPUB reader's flow mode, written from its callers: the paged reader hands it the book
 * (asset, its package root, DRM helper, spine item) and it shows that spine item in one
 * scrolling web view, read through the book's DRM helper; back returns to the paged reader that
 * getReaderIntent names, with what it was handed.
 */
public abstract class BaseEpubFlowActivity extends Activity {
    protected WebView flowView;

    public abstract Intent getReaderIntent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flowView = new WebView(this);
        setContentView(flowView);
        Asset asset = (Asset) getIntent().getSerializableExtra(ActionBar$1.split("", 0));
        String opfRoot = getIntent().getStringExtra(ActionBar$1.split("", 0));
        AbstractDRMHelper drmHelper = getIntent().getParcelableExtra(ActionBar$1.split("", 0));
        int node = getIntent().getIntExtra(ActionBar$1.split("", 0), 0);
        if (asset != null && drmHelper != null && asset.getOpf() != null) {
            String path = opfRoot + asset.getOpf().pages.get(node);
            String content = new String(drmHelper.convertData(PageCache.basePath, path).data);
            flowView.loadDataWithBaseURL("file://" + path, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getReaderIntent();
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
