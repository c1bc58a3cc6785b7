package com.ralrelix.downloader;

/**
 * Told when a file of an asset has been downloaded.
 */
public interface DownloadListener {
    void downloadSuccessful(DownloadTask task);
}
