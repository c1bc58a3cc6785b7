package com.ralrelix.downloader;

import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.AssetDatabaseDao;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.DownloadRecord;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches a download record's file over HTTP from the asset's content server into the asset's
 * folder under the storage base directory, takes the record off the list, then tells the
 * listeners. onStart() stops a transfer under way.
 */
final class HttpTransfer implements DownloadListener2 {
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private final AtomicBoolean stopped = new AtomicBoolean();

    @Override
    public void onStart() {
        stopped.set(true);
    }

    @Override
    public void onListLoaded(List<DownloadListener> listeners) {
        synchronized (listeners) {
            this.listeners.addAll(listeners);
        }
    }

    @Override
    public void onDownloaded(DownloadRecord record) throws IOException {
        Asset asset = null;
        for (Asset candidate : new AssetDao().findAll()) {
            if (candidate.getId().equals(record.assetId)) {
                asset = candidate;
            }
        }
        // the record's path on the asset's content server, kept where the book's downloader
        // (ResourceDownloader) keeps the asset: its library, user and asset folders
        String address = asset.getContentServer() + record.assetPath;
        File target = new File(AppConfig.storageBaseDir + record.vendor + File.separator + record.userId
                + File.separator + record.assetId, new File(record.assetPath).getName());
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " " + address);
        }
        FileUtil.save(connection.getInputStream(), target, stopped);
        if (stopped.get()) {
            return;
        }
        // a finished record leaves the planner's list, so that no worker is handed it again
        new AssetDatabaseDao().deleteRecord(record);
        DownloadTask task = new DownloadTask(asset, record.variant, target.getPath());
        for (DownloadListener listener : listeners) {
            listener.downloadSuccessful(task);
        }
    }
}
