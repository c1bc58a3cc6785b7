/*
 * An asset list screen that opens the store with a grow/shrink animation pair. It sets the
 * language file type and the CertPinStore base URL before the parent's onCreate runs.
 */
package com.jaltetix.hyreadcn;

import android.content.Intent;
import android.os.Bundle;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.connection.CertPinStore;
import com.ralrelix.domain.AppConfig;

public class PreviewJaltetixReaderActivity extends AssetListActivity {

    @Override
    public final void openStoreActivity() {
        this.startActivity(new Intent(this, StoreAssetRactActivity.class));
        overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both settings go in before super.onCreate so that AssetListActivity's setup already sees
        // them.
        AppConfig.setFileType(getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
    }
}
