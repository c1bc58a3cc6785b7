/*
 * After a fetch completes, looks the stored asset up again by serial id and the MIME type of its
 * first format, and opens it when both the activity and the stored asset exist.
 */
package com.ralrelix.assetbox.task.callback;

import com.ralrelix.assetbox.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.Asset;

import java.lang.ref.WeakReference;

public final class FetchAssetCallback implements TaskCallback {

    private final Asset asset;
    private final WeakReference<AssetBoxActivity> activityRef;

    public FetchAssetCallback(Asset asset, AssetBoxActivity activity) {
        this.asset = asset;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onComplete() {
        // The lookup runs even if the activity is gone; get(0) requires the asset to have at least
        // one format.
        Asset obj = new AssetDao().findAsset(asset.getSerialId(), asset.getFormats().get(0).getMimetype());
        if (activityRef.get() != null && obj != null) {
            activityRef.get().openAsset(obj);
        }
    }
}
