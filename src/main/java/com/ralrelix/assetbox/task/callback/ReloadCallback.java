/*
 * After a ReturnAssetTask completes with a result whose response code is 200, refreshes both the
 * detail and the list of the AssetBoxActivity; a missing result, any other code or a collected
 * activity skips both.
 */
package com.ralrelix.assetbox.task.callback;

import com.ralrelix.assetbox.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.ReturnAssetTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

public final class ReloadCallback implements TaskCallback {

    /**
     * Kept so its result can be inspected when onComplete runs after the request.
     */
    private final ReturnAssetTask httpRequest;
    private final WeakReference<AssetBoxActivity> activityRef;

    public ReloadCallback(AssetBoxActivity activity, ReturnAssetTask httpRequest) {
        this.httpRequest = httpRequest;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onComplete() {
        if (activityRef.get() != null && httpRequest.result != null &&
                httpRequest.result.getResponseCode() == 200) {
            activityRef.get().refreshDetail();
            activityRef.get().refreshList();
        }
    }
}
