/*
 * Process-wide holder for sync settings and the running tasks. start copies params,
 * progressListener and mode into a new SyncRunTask and runs it on the shared thread pool. cancel
 * stops whichever tasks are still referenced.
 */
package com.ralrelix.cloud.sync;

import android.os.AsyncTask;

import com.ralrelix.cloud.FreehandSData;
import com.ralrelix.cloud.SyncResult;
import com.ralrelix.domain.Asset;

import java.util.ArrayList;
import java.util.List;

public final class SyncManager {
    public BookSyncTask bookTask;
    public boolean cancelled;
    public SyncListener finishListener;
    public SyncResult fetcher = new SyncResult();
    public int mode;
    public SyncParams params;
    public SyncListener progressListener;
    public RemoteSaveTask remoteTask;
    private static SyncManager instance;
    public List<FreehandSData> pendingUploads = new ArrayList<>();
    public List<FreehandSData> pendingDownloads = new ArrayList<>();
    public boolean syncEnabled;
    public SyncRunTask syncTask;

    private SyncManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public final void start(Asset asset) {
        // Each call replaces syncTask. The previous task is not cancelled and keeps running if it
        // had not finished.
        this.syncTask = new SyncRunTask(this.params);
        SyncRunTask syncRunTask = this.syncTask;
        syncRunTask.asset = asset;
        syncRunTask.listener = this.progressListener;
        syncRunTask.mode = this.mode;
        syncRunTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Cancels with interruption and clears each field. A task that is already cancelled is left in
     * its field.
     */
    public final void cancel() {
        BookSyncTask bookSyncTask = this.bookTask;
        if (bookSyncTask != null && !bookSyncTask.isCancelled()) {
            this.bookTask.cancel(true);
            this.bookTask = null;
        }
        SyncRunTask syncRunTask = this.syncTask;
        if (syncRunTask != null && !syncRunTask.isCancelled()) {
            this.syncTask.cancel(true);
            this.syncTask = null;
        }
    }
}
