package com.ralrelix.downloader;

import com.ralrelix.dao.AssetDao;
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
 * Fetches a download record's file over HTTP into the asset's folder under the storage base
 * directory, then tells the listeners. onStart() stops a transfer under way.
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
        File target = new File(AppConfig.storageBaseDir + record.assetId, new File(new URL(record.assetPath).getPath()).getName());
        HttpURLConnection connection = (HttpURLConnection) new URL(record.assetPath).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + record.assetPath);
        }
        FileUtil.save(connection.getInputStream(), target, stopped);
        if (stopped.get()) {
            return;
        }
        record.complete = true;
        Asset asset = null;
        for (Asset candidate : new AssetDao().findAll()) {
            if (candidate.getId().equals(record.assetId)) {
                asset = candidate;
            }
        }
        DownloadTask task = new DownloadTask(asset, record.variant, target.getPath());
        for (DownloadListener listener : listeners) {
            listener.downloadSuccessful(task);
        }
    }
}
