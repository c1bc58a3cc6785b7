/*
 * Clears the app's stored data off the UI thread and reports back to the screen that started it.
 * onPreExecute shows a wait message, doInBackground stops both download managers, waits until
 * their workers are idle, empties a series of SharedPreferences files and deletes two directories,
 * and onPostExecute hides the progress and notifies each listener. The Context is held weakly and
 * cast to AssetBoxView, Activity and DestroyAware, so the caller must implement all three.
 * Listeners are read only in onPostExecute, so they must be added before the task finishes.
 */
package com.ralrelix.assetbox.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.R;
import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.downloader.DownloadManager;
import com.ralrelix.downloader.DownloadManager2;
import com.ralrelix.downloader.FileUtil;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ClearCacheTask extends AsyncTask {

    /**
     * Held weakly so the task does not keep the screen alive; clearData dereferences get()
     * directly, so it relies on the context still being reachable during the background work.
     */
    private final WeakReference<Context> context;
    /**
     * Notified on the UI thread after clearing, but only when the context is still a live,
     * unfinished and undestroyed activity.
     */
    public ArrayList<ResultCallback> listeners;

    public ClearCacheTask(Context ctx) {
        context = new WeakReference<>(ctx);
        listeners = new ArrayList<>();
    }

    /**
     * Runs on the UI thread before doInBackground; the message body is the deleting text plus a
     * suffix from ActionBarDrawerToggle$2.startsWith.
     */
    @Override
    protected void onPreExecute() {
        ((AssetBoxView) context.get()).showMessage(context.get().getString(R.string.common_wait),
                context.get().getString(R.string.deleting) + ActionBarDrawerToggle$2.startsWith(116, ""));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The result is always null; completion is signalled through the listeners rather than
        // through a value.
        return clearData();
    }

    @Override
    protected void onPostExecute(Object result) {
        // If the activity was collected, is finishing or is destroyed, neither the progress is
        // hidden nor any listener fires.
        if (context.get() != null && !((Activity) context.get()).isFinishing() && !((DestroyAware) context.get()).isDestroyed()) {
            ((AssetBoxView) context.get()).hideProgress();
            for (ResultCallback listener : listeners) {
                listener.onFinished();
            }
        }
    }

    private Void clearData() {
        // Downloads are halted before anything is deleted: the DownloadManager running flag is
        // cleared, then DownloadManager2 workers are stopped and interrupted so none keeps writing
        // into the files removed below.
        DownloadManager.getInstance().running = false;
        DownloadManager2.getInstance().stopWorkers();
        DownloadManager2.getInstance().interruptWorkers();
        // wait until every download worker has stopped
        while (!DownloadManager2.getInstance().allIdle()) {
            // Polls every 500 ms; an interruption is only logged and polling continues, so the
            // loop ends only when allIdle returns true.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Each call empties one preference file by name from ActionBar$1.split; apply() writes the
        // change asynchronously, so this thread does not wait for the disk.
        context.get()
                .getSharedPreferences(ActionBar$1.split("", 6), Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.get()
                .getSharedPreferences(ActionBar$1.split("", 90), Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.get()
                .getSharedPreferences(ActionBar$1.split("", 235), Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.get()
                .getSharedPreferences(ActionBar$1.split("", 16), Context.MODE_PRIVATE)
                .edit().clear().apply();
        SharedPreferences sharedPreferences = context.get().getSharedPreferences(ActionBar$1.split("", 81), Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        }

        context.get()
                .getSharedPreferences(ActionBar$1.split("", 4), Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.get()
                .getSharedPreferences(ActionBar$1.split("", 135), Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.get()
                .getSharedPreferences(ActionBar$1.split("", 51), Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.get()
                .getSharedPreferences(ActionBar$1.split("", 4), Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.get().getSharedPreferences(ActionBar$1.split("", 72), Context.MODE_PRIVATE).edit().clear().apply();
        context.get()
                .getSharedPreferences(ActionBar$1.split("", -12), Context.MODE_PRIVATE)
                .edit().clear().apply();
        context.get().getSharedPreferences(ActionBar$1.split("", 3), Context.MODE_PRIVATE).edit().clear().apply();

        // Directories are deleted last, once the workers are idle, so no download is still writing
        // into them.
        FileUtil.deleteRecursive(new File(AppConfig.filesDirPath));
        FileUtil.deleteRecursive(new File(AppConfig.storageBaseDir));
        return null;
    }
}
