package tw.com.jaltetix.storeassetract;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.ralrelix.domain.AssetMeta;

/**
 * The store screen: a bar with the libraries button and the bookshelf button over the store's
 * content. On the first start the app's introduction is shown; the libraries are listed once
 * the default library is saved. The app's screen says what the introduction and the default
 * library are, and where the bookshelf is.
 */
public class HostActivity extends Activity {
    // the store screen on show, reloaded when the session or the library changes
    private static HostActivity current;
    public final StoreController storeController = new StoreController(this);
    public View contentView;
    public AssetMeta currentMeta;
    public boolean drawerOpen;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_host);
        contentView = findViewById(R.id.storeContent);
        findViewById(R.id.storeListBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareStoreList();
            }
        });
        current = this;
        showIntroWebView();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    // the feature tour's mark on a view of the store, with its title
    public static TapTarget buildTapTarget(View view, String title) {
        return TapTarget.forView(view, title);
    }

    public static void reloadStore() {
        if (current != null && current.isActive()) {
            current.recreate();
        }
    }

    public final void reload(boolean clearCache) {
        if (clearCache) {
            StoreState.reloadData();
        }
        reloadStore();
    }

    // the library on show has lost its account
    public final boolean needsReload() {
        return StoreState.currentLibrary != null && StoreState.currentLibrary.assetInfo == null;
    }

    public final boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    public final boolean isClosing() {
        return isFinishing();
    }

    public final boolean canCommitFragments() {
        return isActive() && !getFragmentManager().isStateSaved();
    }

    public final void showLoading() {
        if (loading == null) {
            loading = ProgressDialog.show(this, null, getString(R.string.common_wait), true, false);
        }
    }

    public final void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public final void onLoginFinished() {
        dismissLoading();
        reloadStore();
    }

    public final void onLoginDialogDismissed() {
        dismissLoading();
    }

    public final void onLogout() {
        if (StoreState.currentLibrary != null) {
            StoreState.currentLibrary.assetInfo = null;
        }
        reload(true);
    }

    public final void onStoreLogout() {
        StoreState.pendingEntrance = null;
        onLogout();
    }

    public final void onAccountRemoved() {
        onLogout();
    }

    public final void reloadCategory() {
        StoreState.currentPage = 0;
        reloadStore();
    }

    public void updateToolbarState() {
        findViewById(R.id.storeListBtn).setEnabled(!drawerOpen);
    }

    public void showIntroWebView() {
    }

    public void saveDefaultAsset() {
    }

    // the library list starts from the default library
    public void prepareStoreList() {
        saveDefaultAsset();
    }

    public void onAssetRactBtnClick(View v) {
    }
}
