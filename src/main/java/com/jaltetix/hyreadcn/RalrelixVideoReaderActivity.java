/*
 * Video player screen with the shared file type and base URL setup. The hardware back key and the
 * on-screen back button take the same path: stop playback, finish this activity, then open
 * StoreAssetBoxActivity with the bottom animation.
 */
package com.jaltetix.hyreadcn;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralrelix.connection.CertPinStore;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.video.BaseVideoActivity;

public class RalrelixVideoReaderActivity extends BaseVideoActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.setFileType(this.getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.stopPlayback();
            this.finish();
            this.startActivity(new Intent(this, StoreAssetBoxActivity.class));
            this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
            // Returning true consumes the back key so the default back handling does not also run.
            // Every other key goes to the base class.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickBackBtn(View v) {
        // Playback stops before the activity finishes and the store screen is started, the same
        // order as the back-key path.
        this.stopPlayback();
        this.finish();
        this.startActivity(new Intent(this, StoreAssetBoxActivity.class));
        this.overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }
}
