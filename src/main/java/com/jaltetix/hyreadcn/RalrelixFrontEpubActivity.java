/*
 * EPUB reader whose server URL, API key and secret all come from RalrelixApplication.cloudConfig,
 * so the application's onCreate must have run first. Its store action opens StoreAssetBoxActivity
 * without a custom animation.
 */
package com.jaltetix.hyreadcn;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ralrelix.epub.reader.EpubReaderActivity;

public class RalrelixFrontEpubActivity extends EpubReaderActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void openStoreBox() {
        this.startActivity(new Intent(this, StoreAssetBoxActivity.class));
    }

    @Override
    public final String getServerUrl() {
        String url = RalrelixApplication.cloudConfig.userId;
        // Only one trailing slash is removed. For example, a/b/ becomes a/b, but a/b// becomes
        // a/b/.
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    @Override
    public final String getApiKey() {
        return RalrelixApplication.cloudConfig.deviceId;
    }

    @Override
    public final String getAppSecret() {
        return RalrelixApplication.cloudConfig.vendor;
    }
}
