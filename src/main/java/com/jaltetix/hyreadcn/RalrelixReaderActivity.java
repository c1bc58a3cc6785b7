/*
 * Asset list screen between the menu and the flow reader, with the shared file type and base URL
 * setup. launchFlowReader opens RalrelixFlowReaderActivity, and openStoreBox returns to
 * StoreAssetBoxActivity, both with the bottom grow/shrink animation.
 */
package com.jaltetix.hyreadcn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.connection.CertPinStore;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookShelf;

public class RalrelixReaderActivity extends AssetListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.setFileType(this.getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void launchFlowReader() {
        Intent intent = new Intent();
        intent.setClass(this, RalrelixFlowReaderActivity.class);
        // The opened activity's base class reads these extras by key, so the keys and value types
        // must stay in step with what it expects: book ID, asset, and DRM helper.
        intent.putExtra(ActionBar$1.split("", 255), this.bookId);
        intent.putExtra(ActionBar$1.split("", 106), this.asset);
        intent.putExtra(ActionBar$1.split("", 5), BookShelf.getInstance()
                .findBook(this.asset.getVendor()).drmHelper);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }

    @Override
    public final void openStoreBox() {
        this.startActivity(new Intent(this, StoreAssetBoxActivity.class));
        this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }
}
