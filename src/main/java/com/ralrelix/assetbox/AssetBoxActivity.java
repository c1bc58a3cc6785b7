package com.ralrelix.assetbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralrelix.domain.Asset;

/**
 * The bookshelf screen: a bar with the way back to the store and the feature tour. The app's
 * screen opens a book in the reader of its kind and says where the store is.
 */
public abstract class AssetBoxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asset_box);
        findViewById(R.id.featureBtn).setOnClickListener(createFeatureClickListener());
    }

    public abstract View.OnClickListener createFeatureClickListener();

    public abstract void openFrontEpub(String cardId, Asset asset);

    public abstract void openReader(String cardId, Asset asset);

    public abstract void openVideoReader(String cardId, Asset asset);

    public void onClickBackStore(View view) {
    }
}
