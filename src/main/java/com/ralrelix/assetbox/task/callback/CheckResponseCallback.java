/*
 * After a RenewAssetTask completes, refreshes the AssetBoxActivity's detail view only when the
 * task has a response with status code 200; otherwise, or if the activity was collected, nothing
 * happens.
 */
package com.ralrelix.assetbox.task.callback;

import com.ralrelix.assetbox.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.RenewAssetTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

public final class CheckResponseCallback implements TaskCallback {

    /**
     * The task itself is kept so its response field can be read once the request has finished.
     */
    private final RenewAssetTask httpResult;
    private final WeakReference<AssetBoxActivity> activityRef;

    public CheckResponseCallback(RenewAssetTask httpRequest, AssetBoxActivity activity) {
        this.httpResult = httpRequest;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onComplete() {
        if (activityRef.get() != null && httpResult.response != null &&
                httpResult.response.getResponseCode() == 200) {
            activityRef.get().refreshDetail();
        }
    }
}
