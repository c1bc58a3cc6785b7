/*
 * Listener for a StartDownloadTask that refreshes the activity's row for the task's asset, skipped
 * once the weakly held activity is gone.
 */
package com.ralrelix.assetboxbasic.task.callback;

import com.ralrelix.assetboxbasic.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.StartDownloadTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

/**
 * download 下載書籍 - 監聽回調
 */

public final class RefreshByIdCallback
        implements TaskCallback {

    // download task
    private final StartDownloadTask info;

    private final WeakReference<AssetBoxActivity> targetRef;

    public RefreshByIdCallback(AssetBoxActivity target, StartDownloadTask info) {
        this.targetRef = new WeakReference<>(target);
        this.info = info;
    }

    // listener 回呼
    @Override
    public final void onComplete() {
        // info.asset is read at completion time, so it reflects the task's asset when onComplete
        // fires.
        if (this.targetRef.get() != null)
            this.targetRef.get().refreshAssetItem(this.info.asset);
    }
}
