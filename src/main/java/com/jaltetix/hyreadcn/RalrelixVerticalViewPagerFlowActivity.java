/*
 * Vertical page-flow reader with the shared setup, whose openAssetList opens
 * RalrelixReaderActivity with the bottom animation. Unlike the other launchers in this package, it
 * passes bookPath rather than a book ID as the first extra, along with the asset and the vendor's
 * DRM helper.
 */
package com.jaltetix.hyreadcn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.pageFlow.ReaderFlowActivity;
import com.ralrelix.connection.CertPinStore;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookShelf;

public class RalrelixVerticalViewPagerFlowActivity extends ReaderFlowActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.setFileType(this.getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void openAssetList() {
        Intent intent = new Intent();
        intent.setClass(this, RalrelixReaderActivity.class);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(57, ""), this.bookPath);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(2805, ""), this.asset);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(109, ""), BookShelf.getInstance()
                .findBook(this.asset.getVendor()).drmHelper);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }
}
