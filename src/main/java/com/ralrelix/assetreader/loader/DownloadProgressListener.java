/*
 * Receives download progress: either a step percentage or an error status code.
 */
package com.ralrelix.assetreader.loader;

public interface DownloadProgressListener {
    void onProgress(int completeness);
}
