/*
 * Reader screen that sets the file type and base URL before the base onCreate. Its menu opens
 * RalrelixReaderActivity, passing three extras: the book ID, the asset, and the DRM helper of the
 * shelf entry for the asset's vendor.
 */
package com.jaltetix.hyreadcn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.ReaderActivity;
import com.ralrelix.connection.CertPinStore;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookShelf;

public class RalrelixFlowReaderActivity extends ReaderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.setFileType(this.getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void launchMenu() {
        Intent intent = new Intent();
        intent.setClass(this, RalrelixReaderActivity.class);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(115, ""), this.bookId);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(741, "$54-="), this.asset);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(6, ""), BookShelf.getInstance()
                .findBook(this.asset.getVendor()).drmHelper);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }
}
