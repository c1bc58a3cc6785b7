/*
 * Completion callback that asks the AssetBoxActivity to reload its assets, doing nothing if the
 * activity has already been garbage-collected.
 */
package com.ralrelix.assetbox.task.callback;

import com.ralrelix.assetbox.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

public final class RefreshCallback implements TaskCallback {

    private final WeakReference<AssetBoxActivity> activityRef;

    public RefreshCallback(AssetBoxActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onComplete() {
        if (activityRef.get() != null) {
            activityRef.get().reloadAssets();
        }
    }
}
