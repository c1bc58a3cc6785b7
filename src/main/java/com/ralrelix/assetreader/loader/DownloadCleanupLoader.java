/*
 * Cancels an asset's download in the background. It marks the asset paused and saves it, then
 * stops and interrupts the shared download workers and waits until they are idle. After that it
 * deletes the asset's download record, restarts the workers and removes the downloaded files under
 * the given path. The record is deleted only after every worker reports idle.
 */
package com.ralrelix.assetreader.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.util.FileUtils;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.Format;
import com.ralrelix.downloader.DownloadManager2;

import java.io.File;

public final class DownloadCleanupLoader extends AsyncTaskLoader<Void> {
    private final Asset asset;
    private String epubPath;

    public DownloadCleanupLoader(Context context, String epubPath, Asset asset) {
        super(context);
        this.epubPath = epubPath;
        this.asset = asset;
    }

    @Override
    public final Void loadInBackground() {
        return cleanupDownload();
    }

    private Void cleanupDownload() {
        // Pause the download and stop download workers
        Format format = asset.getFormats().get(0);
        // The first format's MIME type decides which of the asset's two download-status fields is
        // set to paused.
        if (format.getMimetype().contains(ActionBarDrawerToggle$2.startsWith(5, ""))) {
            asset.setEpubDownloadStatus(Asset.DownloadStatus.PAUSE_DOWNLOAD);
        } else {
            asset.setNonepubDownloadStatus(Asset.DownloadStatus.PAUSE_DOWNLOAD);
        }

        AssetDao dao = new AssetDao();
        dao.updateAsset(asset);

        DownloadManager2.getInstance().stopWorkers();
        DownloadManager2.getInstance().interruptWorkers();
        // Polls every 500 ms until all workers are idle; an interrupt is only printed, and the
        // loop keeps waiting.
        while (!DownloadManager2.getInstance().allIdle()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Remove downloaded file record from database
        dao.deleteDownloadRecord(asset.getSerialId());

        // Resume download workers
        DownloadManager2.getInstance().startWorkers();

        // Delete downloaded files from the file system.
        FileUtils.deleteRecursively(new File(epubPath));
        return null;
    }
}
