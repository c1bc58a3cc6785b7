/*
 * Listener for a DownloadTask that refreshes the activity's row for the task's asset, but only
 * when the task has set downloadStarted and the weakly held activity still exists.
 */
package com.ralrelix.assetboxbasic.task.callback;

import com.ralrelix.assetboxbasic.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.DownloadTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

/**
 * download 下載書籍 - 監聽回調
 */

public final class ConditionalRefreshCallback implements TaskCallback {

    private final DownloadTask source;

    private final WeakReference<AssetBoxActivity> targetRef;

    public ConditionalRefreshCallback(DownloadTask source, AssetBoxActivity target) {
        this.source = source;
        this.targetRef = new WeakReference(target);
    }

    @Override
    public final void onComplete() {
        // 僅在已開始下載時才刷新列表
        if ((targetRef.get() != null) && this.source.downloadStarted) {
            // downloadStarted and asset are read when onComplete runs, so the task must set them
            // before notifying.
            this.targetRef.get().refreshAssetItem(this.source.asset);
        }
    }
}
