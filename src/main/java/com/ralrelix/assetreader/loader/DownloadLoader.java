/*
 * Prepares and starts the download of one asset's content in the background, reporting to
 * registered DownloadProgressListener objects. It checks that the DRM agent is ready and fetches
 * the content file. It then broadcasts an intent with the asset's identifiers, installs the
 * fetched file through the vendor's DRM helper and may fetch one extra resource. Finally it builds
 * download tasks with DownloadPlanner and starts the shared download workers. Values 10, 30, 50,
 * 80 and 100 mark the steps; a failure instead sends a ReaderErrorCode status code and ends the
 * run. Cancelling only sets a flag that is checked between steps.
 */
package com.ralrelix.assetreader.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.MediaInfo;
import com.ralrelix.downloader.DownloadManager2;
import com.ralrelix.downloader.DownloadPlanner;
import com.ralrelix.downloader.ResourceDownloader;
import com.ralrelix.util.BookOpfLoader;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.util.ArrayList;
import java.util.List;

public final class DownloadLoader extends AsyncTaskLoader<Void> {
    /**
     * Set to true only after download tasks were built and the workers were started.
     */
    public boolean succeeded = false;
    private DownloadPlanner downloader;
    /**
     * networkOk holds the DRM agent's readiness, installOk turns false when installing the fetched
     * file fails, and cancelled is set by cancelLoadInBackground and checked between steps.
     */
    private boolean epubMode, resume, networkOk, installOk, started, cancelled;
    private BookItem vendorInfo;
    private Asset asset;
    private List<DownloadProgressListener> listeners;
    private AssetDao downloadDao;

    /**
     * The vendor's BookItem is looked up once from the shared BookShelf by the asset's vendor; its
     * bookId and drmHelper are used during the download.
     */
    public DownloadLoader(Context context, Asset asset, boolean epubMode, boolean resume, boolean option, boolean trialMode) {
        super(context);
        this.downloader = new DownloadPlanner();
        this.installOk = true;
        this.networkOk = false;
        this.cancelled = false;
        this.downloadDao = new AssetDao();
        this.downloader.trialMode = trialMode;
        this.asset = asset;
        this.epubMode = epubMode;
        this.resume = resume;
        vendorInfo = BookShelf.getInstance().findBook(asset.getVendor());
        started = true;
        listeners = new ArrayList<>();
    }

    public final void addListener(DownloadProgressListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(DownloadProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run in registration order on the loader's background thread. The same int carries
     * either a step percentage or a ReaderErrorCode status code.
     */
    private void notifyProgress(int percent) {
        for (DownloadProgressListener iter: listeners) {
            getId();
            iter.onProgress(percent);
        }
    }

    @Override
    public final Void loadInBackground() {
        return downloadInBackground();
    }

    @Override
    protected final void onStartLoading() {
        super.onStartLoading();
    }

    private Void downloadInBackground() {
        networkOk = DrmAgent2.getInstance().isReady();

        if (networkOk) {
            if (cancelled) {
                return null;
            }

            notifyProgress(10);
            Asset.DownloadStatus status;
            // If another asset is already downloading, this one is queued as waiting instead of
            // downloading; the status is saved only later, after the tasks are built.
            boolean isQueue = (downloadDao.getDownloadingAsset() != null);
            if (isQueue) {
                status = Asset.DownloadStatus.WAIT_DOWNLOAD;
            } else {
                status = Asset.DownloadStatus.DOWNLOADING;
            }
            String contentPath = null;

            String remotePath;
            // epubMode picks which of the asset's two format strings names the remote content.
            if (epubMode) {
                remotePath = asset.getEpubFormatString();
            } else {
                remotePath = asset.getNonepubFormatString();
            }

            ResourceDownloader contentDownloader = new ResourceDownloader(
                    asset.getContentServer(),
                    vendorInfo.bookId,
                    remotePath,
                    asset.getId(),
                    asset.getDelegateUserId(),
                    asset.getUuid());

            // A fetch failure is only printed; contentPath then stays null and is reported as an
            // OPF error further down.
            try {
                // Fetch current download path
                contentPath = contentDownloader.fetchFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cancelled) {
                return null;
            }

            notifyProgress(30);
            if (cancelled) {
                return null;
            }

            // The broadcast goes out whether or not the fetch succeeded, and setPackage limits
            // delivery to this app's own package.
            Intent intent = new Intent(ActionBar$1.split("", -67));
            Bundle bundle = new Bundle();
            bundle.putString(ActionBar$1.split("", 155), asset.getUuid());
            bundle.putString(ActionBar$1.split("", 13), asset.getUserId());
            bundle.putString(ActionBar$1.split("", 35), vendorInfo.bookId);
            bundle.putString(ActionBar$1.split("", 5), Asset.getBookType(asset, true));
            bundle.putString(ActionBar$1.split("", 203), ActionBar$1.split("", -33));
            intent.putExtras(bundle);
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);

            // The DCF install reads the downloader's localPath, not the returned contentPath.
            if (contentPath != null) {
                boolean installed = vendorInfo.drmHelper.installDcf(contentDownloader.localPath);

                if (!installed) {
                    installOk = false;
                    notifyProgress(ReaderErrorCode.DCF_INSTALL_ERROR.getStatusCode());
                    return null;
                }
                notifyProgress(50);
            } else {
                notifyProgress(ReaderErrorCode.OPF_ERROR.getStatusCode());
                return null;
            }

            if (cancelled) {
                return null;
            }

            // Only outside EPUB mode, and for an asset type other than the compared one, the media
            // info parsed from the fetched file may name a category. That extra resource is
            // fetched under a fixed prefix, and any failure is ignored.
            if (!epubMode && !ActionBar$1.split("", 84).equals(asset.getType())) {
                // Download the extra resource named in the media info, if any
                MediaInfo mediaInfo = BookOpfLoader.load(contentDownloader.localPath, asset.getId());
                if (mediaInfo != null) {
                    if (mediaInfo.category != null) {
                        try {
                            contentDownloader.downloadTo(ActionBar$1.split("", 819)
                                    + mediaInfo.category);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            if (cancelled) {
                return null;
            }

            // The started flag, set in the constructor, is passed to the planner as its ready
            // state before tasks are built.
            downloader.isReady = started;

            // buildTasks gets the non-null content path and decides success; on false, a
            // generation error is sent and neither the status nor the workers are touched.
            boolean result = downloader.buildTasks(asset, remotePath, resume, epubMode, true, contentPath);
            notifyProgress(80);

            if (result) {
                // Update download task status
                if (epubMode) {
                    asset.setEpubDownloadStatus(status);
                    downloadDao.updateColumn(asset.getSerialId(),
                            ActionBar$1.split("", 351), String.valueOf(status.value));
                } else {
                    asset.setNonepubDownloadStatus(status);
                    downloadDao.updateColumn(asset.getSerialId(),
                            ActionBar$1.split("", -66), String.valueOf(status.value));
                }

                // Resume download workers
                DownloadManager2.getInstance().currentKey = asset.getSerialId();
                DownloadManager2.getInstance().startWorkers();

                succeeded = true;
                notifyProgress(100);
            } else {
                notifyProgress(ReaderErrorCode.GEN_DOWNLOAD_ITEM_ERROR.getStatusCode());
            }
        } else {
            // Without a ready DRM agent nothing is fetched, and only the network error code is
            // sent.
            notifyProgress(ReaderErrorCode.NETWORK_ERROR.getStatusCode());
        }
        return null;
    }

    @Override
    public final void cancelLoadInBackground() {
        cancelled = true;
    }
}
