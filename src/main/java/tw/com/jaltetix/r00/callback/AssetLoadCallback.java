/*
 * Appends a loaded page of assets to the host activity's list once the loading task ends, holding
 * the activity weakly so a destroyed screen is ignored.
 */
package tw.com.jaltetix.r00.callback;

import com.ralrelix.vo.AssetVO;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.AssetTask;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;

public final class AssetLoadCallback implements DismissCallback {
    private final WeakReference<HostActivity> activityRef;
    private final AssetTask assetHolder;

    public AssetLoadCallback(AssetTask assetHolder, HostActivity activity) {
        this.assetHolder = assetHolder;
        activityRef = new WeakReference<HostActivity>(activity);
    }

    @Override
    public void onDismiss() {
        if (activityRef != null && null != activityRef.get()) {
            HostActivity activity = activityRef.get();
            // Read at dismissal, after the task has filled it; null means there is nothing to add.
            AssetVO assetVO = assetHolder.asset;
            activity.dismissLoading();

            if (null != assetVO) {
                activity.assetAdapter.addAssets(assetVO.getAssets());
            }
            // Cleared even when no assets arrived, so the list also leaves its loading state on
            // failure.
            activity.assetListView.setLoading(false);
        }
    }
}
