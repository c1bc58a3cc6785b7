package com.ralrelix.assetreader;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;

/**
 * The page reader: it opens the book (its id, the asset and the DRM helper) that the intent
 * names. The app's screens say where the store, the shelf and the flow reader are.
 */
public class AssetListActivity extends Activity {
    protected String bookId;
    protected Asset asset;
    protected AbstractDRMHelper drmHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookId = extras.getString(ActionBar$1.split("", 0));
            asset = (Asset) extras.getSerializable(ActionBar$1.split("", 0));
            drmHelper = extras.getParcelable(ActionBar$1.split("", 0));
        }
    }

    public void launchFlowReader() {
    }

    public void openStoreBox() {
    }

    public void openStoreActivity() {
    }
}
