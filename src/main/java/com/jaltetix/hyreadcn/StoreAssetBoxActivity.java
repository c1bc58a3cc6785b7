/*
 * An asset box screen that applies app settings before the parent's setup, shows the feature
 * dialog on request, and launches the EPUB, reader or video activity for a chosen asset. Each
 * launch passes the card id, the asset, a false flag and the drmHelper of the shelf book matching
 * the asset's vendor. It then clears SyncManager's progress listener and finishes this activity.
 * Going back to the store starts StoreAssetRactActivity the same way.
 */
package com.jaltetix.hyreadcn;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.AssetBoxActivity;
import com.ralrelix.cloud.sync.SyncManager;
import com.ralrelix.connection.CertPinStore;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookShelf;

public class StoreAssetBoxActivity extends AssetBoxActivity {

    @Override
    public final View.OnClickListener createFeatureClickListener() {
        return new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {

                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Any earlier dialog found under this tag is removed first, so repeated clicks do
                // not stack dialogs.
                Fragment prev = fm.findFragmentByTag(ActionBarDrawerToggle$2.startsWith(5, ""));
                if (prev != null) {
                    ft.remove(prev);
                }
                // Putting the transaction on the back stack lets the back key pop it, which
                // removes the dialog again.
                ft.addToBackStack(null);

                // Create and show the dialog.
                FeatureDialogFragment newFragment = FeatureDialogFragment.newInstance();
                ft.add(newFragment, ActionBarDrawerToggle$2.startsWith(4, ""));
                // The transaction is committed only while the activity is not finishing; otherwise
                // no dialog is shown.
                if (!isFinishing()) {
                    ft.commit();
                }
            }
        };
    }

    @Override
    public final void openFrontEpub(String cardId, Asset asset) {
        Intent mFePubIntent = new Intent(this, RalrelixFrontEpubActivity.class);
        mFePubIntent.putExtra(ActionBar$1.split("", 4), cardId);
        mFePubIntent.putExtra(ActionBar$1.split("", 19), asset);
        mFePubIntent.putExtra(ActionBar$1.split("", 6), false);
        // findBook(asset.getVendor()) has to return a book, or reading drmHelper throws before the
        // reader is started.
        mFePubIntent.putExtra(ActionBar$1.split("", 102), BookShelf.getInstance().findBook(asset.getVendor()).drmHelper);
        this.startActivity(mFePubIntent);
        // Finishing comes after startActivity so the new screen is already launched. The
        // transition is overridden afterwards so it applies to this switch.
        resetAndFinish();
        overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);
    }

    @Override
    public final void openReader(String cardId, Asset asset) {
        Intent mReaderIntent = new Intent(this, RalrelixReaderActivity.class);
        mReaderIntent.putExtra(ActionBar$1.split("", 5), cardId);
        mReaderIntent.putExtra(ActionBar$1.split("", 6), asset);
        mReaderIntent.putExtra(ActionBar$1.split("", 6), false);
        mReaderIntent.putExtra(ActionBar$1.split("", 165), BookShelf.getInstance().findBook(asset.getVendor()).drmHelper);
        this.startActivity(mReaderIntent);
        resetAndFinish();
        overridePendingTransition(R.anim.my_grow_fade_in_from_bottom, R.anim.my_shrink_fade_out_from_bottom);

    }

    @Override
    public final void openVideoReader(final String cardId, final Asset asset) {
        final Intent intent = new Intent(this, RalrelixVideoReaderActivity.class);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(62, ""), cardId);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(-16, ""), asset);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(5, ""), false);
        intent.putExtra(ActionBarDrawerToggle$2.startsWith(84, ""), BookShelf.getInstance().findBook(asset.getVendor()).drmHelper);
        this.startActivity(intent);
        resetAndFinish();
    }

    /**
     * Clears the shared SyncManager progress listener before finishing, so sync progress no longer
     * goes to this closing activity.
     */
    private void resetAndFinish() {
        SyncManager.getInstance().progressListener = null;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so AssetBoxActivity's setup sees them. The portrait lock is
        // applied only when the portrait_only boolean resource is true.
        AppConfig.setFileType(getString(R.string.language));
        CertPinStore.setBaseUrl(AppConfig.hostName);
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickBackStore(View view) {
        // After the parent's handling, moves to the store with a slide pair that is the reverse of
        // the one used when the store opened this screen.
        super.onClickBackStore(view);
        StoreAssetBoxActivity.this.startActivity(new Intent(StoreAssetBoxActivity.this, StoreAssetRactActivity.class));
        resetAndFinish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
