/*
 * Shows nothing itself: it finishes at once and starts StoreAssetRactActivity, so it only
 * redirects to the store screen.
 */
package com.jaltetix.hyreadcn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        this.startActivity(new Intent(this, StoreAssetRactActivity.class));
    }

}
