/*
 * Completion callback that, if the BatchActivity is still reachable, switches it to first mode or
 * default mode as chosen when the callback was created.
 */
package com.ralrelix.assetbox.task.callback;

import com.ralrelix.assetbox.batch.BatchActivity;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

public final class BatchCallback implements TaskCallback {

    private WeakReference<BatchActivity> activityRef;
    /**
     * Fixed at construction from isShowFragment; true selects applyFirstMode.
     */
    private boolean isFirstMode;

    public BatchCallback(BatchActivity activity, boolean isShowFragment) {
        activityRef = new WeakReference<>(activity);
        this.isFirstMode = isShowFragment;
    }

    @Override
    public final void onComplete() {
        if (activityRef.get() != null) {
            if (isFirstMode) {
                activityRef.get().applyFirstMode();
            } else {
                activityRef.get().applyDefaultMode();
            }
        }
    }
}
