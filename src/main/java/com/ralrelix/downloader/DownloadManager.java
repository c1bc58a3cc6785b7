/*
 * Downloads cover images for queued FavoriteItem entries on one background thread and tells
 * listeners when a cover file exists. Callers add items with enqueueAll and then call startWorker,
 * which starts a new DownloadThread if none is alive. The thread takes the head of the pending
 * list and builds a folder path from AppConfig and the item's vendor, user id and id. It fetches
 * the cover only if the file is missing, notifies listeners and removes the item, repeating until
 * the list is empty or running is false. Locking on pending guards the queue shared by callers and
 * the thread.
 */
package com.ralrelix.downloader;

import android.os.Process;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.FavoriteItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class DownloadManager {
    /**
     * Created lazily in getInstance, without a lock.
     */
    private static DownloadManager instance;


    private DownloadThread worker;

    /**
     * Set by startWorker and cleared by the thread when it finds the list empty; the loop also
     * checks it on each round.
     */
    public boolean running = false;
    /**
     * Queue shared with the worker thread. The head item stays in the list while it is processed
     * and is removed afterwards.
     */
    final List<FavoriteItem> pending = new ArrayList<>();

    public List<DownloadListener> listeners;


    private DownloadManager() {
        running = false;
        listeners = new ArrayList<>();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    /**
     * Only queues the items; nothing starts until startWorker is called.
     */
    public void enqueueAll(List<FavoriteItem> uris) {
        synchronized (pending) {
            pending.addAll(uris);
        }
    }

    public void startWorker() {
        synchronized (pending) {
            // An empty queue starts nothing and leaves running unchanged.
            if (!pending.isEmpty()) {
                running = true;
                if (worker == null) {
                    worker = new DownloadThread();
                    worker.start();
                } else {
                    // A finished Thread cannot be started again, so a new one replaces it.
                    boolean isLive = worker.isAlive();
                    if (!isLive) {
                        worker = new DownloadThread();
                        worker.start();
                    }
                }
            }
        }
    }

    /**
     * Locks the listener list while removing; an absent listener is ignored.
     */
    public void removeListener(DownloadListener listener) {
        if (listeners != null) {
            synchronized (listeners) {
                if (listeners.contains(listener)) listeners.remove(listener);
            }
        }
    }

    /**
     * download
     */
    public interface DownloadListener {

        void onDownloaded(FavoriteItem fileName);
    }



    final class DownloadThread extends Thread {

        @Override
        public void run() {
            // Runs at the lowest thread priority so that other threads are favoured.
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            // This emptiness check is made outside the lock; the locked check below decides
            // whether there is an item.
            while (running && !pending.isEmpty()) {
                FavoriteItem item = null;
                synchronized (pending) {
                    if (!pending.isEmpty()) {
                        item = pending.get(0);
                    } else {
                        running = false;
                    }
                }

                if (item != null) {
                    final String vendorFolderPath = AppConfig.storageBaseDir + item.vendor + "";
                    // The user id goes through AppConfig.encryptWithDevice before it becomes a
                    // path segment.
                    String itemId = AppConfig.encryptWithDevice(item.userId);

                    String userId = item.id;
                    // FileNames picks the suffix from the item's format.
                    String subFilePath = FileNames.appendSuffix(userId, item.format);
                    final String itemFolderPath = vendorFolderPath + itemId + "" + subFilePath
                            + ActionBarDrawerToggle$2.startsWith(5, "");

                    final File itemFile = new File(itemFolderPath);
                    FileUtil.ensureDir(itemFile);

                    File coverFile;
                    coverFile = new File(itemFile.getPath() + ActionBarDrawerToggle$2.startsWith(1443, ""));

                    // An existing cover is not fetched again and does not trigger listeners.
                    if (!coverFile.exists()) {
                        try {
                            InputStream in = new URL(item.coverUrl).openStream();
                            try {
                                OutputStream out = new FileOutputStream(coverFile);
                                try {
                                    // Copies the stream in 64 KB chunks until read returns -1.
                                    final int DEFAULT_BUFFER_SIZE = 1024 * 64;
                                    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                                    int n;
                                    while ((n = in.read(buffer, 0, buffer.length)) >= 0) {
                                        out.write(buffer, 0, n);
                                    }
                                } finally {
                                    out.close();
                                }
                            } finally {
                                in.close();
                            }
                        } catch (Exception e) {
                            // A failed copy deletes the partial file, so the listener loop below
                            // sees no file and notifies no one.
                            coverFile.delete();
                            ActionBarDrawerToggle$2.startsWith(1271, "");
                            new StringBuilder()
                                    .append(ActionBarDrawerToggle$2.startsWith(4, ""))
                                    .append(e.getLocalizedMessage());
                        }

                        try {
                            // Listeners are read here without the lock that removeListener takes.
                            // A listener that throws stops the rest from being called for this
                            // item.
                            for (int i = 0; coverFile.exists() && i < listeners.size(); i++) {
                                listeners.get(i).onDownloaded(item);
                            }
                        } catch (Exception e) {
                            ActionBarDrawerToggle$2.startsWith(28, "");
                            new StringBuilder()
                                    .append(ActionBarDrawerToggle$2.startsWith(-59, ""))
                                    .append(e.toString());
                        }
                    }

                    // Removes the item even when its download failed, so a failed cover is not
                    // retried in this run.
                    synchronized (pending) {
                        if (!pending.isEmpty()) {
                            pending.remove(item);
                        }
                    }
                }
            }
        }
    }

}
