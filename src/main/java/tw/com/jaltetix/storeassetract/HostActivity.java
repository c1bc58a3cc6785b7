package tw.com.jaltetix.storeassetract;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The store screen: a bar with the libraries button and the bookshelf button over the store's
 * content. On the first start the app's introduction is shown; the libraries are listed once
 * the default library is saved. The app's screen says what the introduction and the default
 * library are, and where the bookshelf is.
 */
public class HostActivity extends Activity {
    public final StoreController storeController = new StoreController();
    public View contentView;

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
        showIntroWebView();
    }

    @Override
    protected void onDestroy() {
        storeController.onLeave();
        super.onDestroy();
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
