/*
 * Result callback for a FetchUrlTask: when the task finishes and the activity is alive and not
 * finishing, it hides the progress and starts an activity with an Intent whose action comes from
 * ActionBarDrawerToggle$2.startsWith and whose data is the fetched URL.
 */
package com.ralrelix.assetbox.task.callback;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.AssetBoxActivity;
import com.ralrelix.assetbox.task.FetchUrlTask;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.lang.ref.WeakReference;

public final class OpenReaderCallback implements ResultCallback {

    private final WeakReference<AssetBoxActivity> activityRef;
    /**
     * Kept so its url field can be read after the task has finished.
     */
    private final FetchUrlTask fetchTask;

    public OpenReaderCallback(AssetBoxActivity activity, FetchUrlTask fetchTask) {
        activityRef = new WeakReference<>(activity);
        this.fetchTask = fetchTask;
    }

    @Override
    public final void onFinished() {
        if (activityRef.get() != null) {
            AssetBoxActivity activity = activityRef.get();
            String url = fetchTask.url;
            if (!activity.isFinishing()) {
                activity.hideProgress();
                // A null url means no book or a failed fetch; progress is still hidden first, so
                // the screen is not left waiting.
                if (url == null) {
                    return;
                }
                Intent intent = new Intent(ActionBarDrawerToggle$2.startsWith(183, ""));
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        }
    }
}
