/*
 * Listener for a ReserveAssetTask that triggers a full asset list sync, with argument true, after
 * the task completes.
 */
package com.ralrelix.assetboxbasic.task.callback;

import com.ralrelix.assetboxbasic.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.ReserveAssetTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

/**
 * 完成後重新同步書籍清單 - 監聽回調
 */
public final class ToggleCallback implements TaskCallback {

    private final WeakReference<AssetBoxActivity> targetRef;
    private final ReserveAssetTask info;

    public ToggleCallback(AssetBoxActivity target, ReserveAssetTask info) {
        this.targetRef = new WeakReference<>(target);
        this.info = info;
    }

    @Override
    public void onComplete() {
        // The sync runs only when the task has a non-null response and the activity is still
        // reachable; response is read at completion time.
        if ((this.info.response != null) && (this.targetRef.get() != null))
            // 重新同步書籍清單
            this.targetRef.get().syncAssets(true);
    }
}
