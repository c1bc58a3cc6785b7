/*
 * EPUB 3 reader screen that sets the file type and base URL before the base activity starts, and
 * returns to StoreAssetBoxActivity on back. Its flow view is RalrelixEpubFlowActivity, which names
 * this class as its reader, so the two switch back and forth between each other.
 */
package com.jaltetix.hyreadcn;

import android.content.Intent;
import android.os.Bundle;

import com.ralrelix.connection.CertPinStore;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.newepub.NewEpubActivity;

public class RalrelixEpub3ReaderBetaActivity extends NewEpubActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.setFileType(this.getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startBackActivity() {
        this.startActivity(new Intent(this, StoreAssetBoxActivity.class));
        this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom,
                R.anim.my_shrink_fade_out_from_bottom);
    }

    @Override
    public Intent getFlowReaderIntent() {
        Intent intent = new Intent();
        intent.setClass(this, RalrelixEpubFlowActivity.class);
        return intent;
    }
}
