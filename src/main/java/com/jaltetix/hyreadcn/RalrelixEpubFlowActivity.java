/*
 * Flow-mode EPUB screen that repeats the file type and base URL setup before the base class runs.
 * It names RalrelixEpub3ReaderBetaActivity as its reader, matching that class's
 * getFlowReaderIntent so the two open each other.
 */
package com.jaltetix.hyreadcn;

import android.content.Intent;
import android.os.Bundle;

import com.ralrelix.connection.CertPinStore;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.epub.flow.BaseEpubFlowActivity;

public class RalrelixEpubFlowActivity extends BaseEpubFlowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.setFileType(this.getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Intent getReaderIntent() {
        Intent intent = new Intent();
        intent.setClass(this, RalrelixEpub3ReaderBetaActivity.class);
        return intent;
    }
}
