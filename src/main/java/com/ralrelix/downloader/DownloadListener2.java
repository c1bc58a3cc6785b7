package com.ralrelix.downloader;

import com.ralrelix.domain.DownloadRecord;

import java.io.IOException;
import java.util.List;

/**
 * One transfer of a download worker: it is handed the listeners, fetches a record's file and
 * can be stopped from another thread.
 */
interface DownloadListener2 {
    void onStart();

    void onListLoaded(List<DownloadListener> listeners);

    void onDownloaded(DownloadRecord record) throws IOException;
}
