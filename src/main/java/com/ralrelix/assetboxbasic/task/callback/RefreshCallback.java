/*
 * Listener for a PauseDownloadTask that refreshes the activity's row for the paused asset; nothing
 * happens if the weakly held activity has been collected.
 */
package com.ralrelix.assetboxbasic.task.callback;

import com.ralrelix.assetboxbasic.AssetBoxActivity;
import com.ralrelix.assetboxbasic.task.PauseDownloadTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

/**
 * download 下載書籍 - 監聽回調
 */

public final class RefreshCallback
        implements TaskCallback {

    // paused task
    private final PauseDownloadTask info;

    private final WeakReference<AssetBoxActivity> targetRef;

    /**
     * The activity is held weakly so the task's listener list does not keep it alive.
     */
    public RefreshCallback(PauseDownloadTask info, AssetBoxActivity activity) {
        this.info = info;
        this.targetRef = new WeakReference(activity);
    }

    @Override
    public final void onComplete() {
        if (this.targetRef.get() != null)
            this.targetRef.get().refreshAssetItem(this.info.asset);
    }
}
