/*
 * Checks in the background whether the DRM agent is ready, stores the answer in drmReady, then
 * calls every registered TaskCallback on the main thread.
 */
package com.ralrelix.assetreader.loader;

import android.os.AsyncTask;

import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.util.ArrayList;

public final class DrmCheckTask extends AsyncTask<Void, Void, Void> {
    public boolean drmReady;
    private ArrayList<TaskCallback> listeners = new ArrayList<>();

    @Override
    protected final Void doInBackground(Void... ignored) {
        drmReady = DrmAgent2.getInstance().isReady();
        // When the agent is ready, the task waits another 500 ms before completing; an interrupt
        // only cuts that wait short.
        if (drmReady) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void addListener(TaskCallback listener) {
        listeners.add(listener);
    }

    @Override
    protected final void onPostExecute(Void result) {
        for (TaskCallback listener: listeners) {
            listener.onComplete();
        }
    }
}
