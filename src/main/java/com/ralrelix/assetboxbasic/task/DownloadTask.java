/*
 * Runs one asset download. After a network check, it broadcasts an intent limited to the app's own
 * package, carrying the asset uuid, user id, vendor book id and session key. It then fetches the
 * main file with ResourceDownloader, installs DRM rights from it through the vendor's drmHelper,
 * and records a waiting or downloading status. Finally it lets DownloadPlanner build the remaining
 * tasks and starts the shared download workers. Two flags carry the outcome to onPostExecute:
 * drmAuthorized false means no network or a failed fetch, and hasDownloadRight false means the
 * rights install failed. Registered callbacks run only when both flags stay true.
 */
package com.ralrelix.assetboxbasic.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.R;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.MediaInfo;
import com.ralrelix.downloader.DownloadManager2;
import com.ralrelix.downloader.DownloadPlanner;
import com.ralrelix.downloader.ResourceDownloader;
import com.ralrelix.util.BookOpfLoader;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadTask extends AsyncTask<Void, Integer, Void> {

    private final WeakReference<Context> contextRef;
    public Asset asset;
    private BookItem vendorInfo;
    private DownloadPlanner downloader;
    private boolean epubFormat;
    private boolean keepOriginal;
    private boolean overwrite = false;
    private boolean hasDownloadRight;
    /**
     * Stands for both network availability and fetch success; onPostExecute treats false as a
     * network load error.
     */
    private boolean drmAuthorized;
    private AssetDao statusDao = new AssetDao();
    private List<TaskCallback> listeners = new ArrayList<>();
    private String sessionKey;
    /**
     * Public so callers can see whether the workers were actually started.
     */
    public boolean downloadStarted = false;

    public final void addListener(TaskCallback listener){
        this.listeners.add(listener);
    }


    /**
     * Demanded by AsyncTask
     */
    protected final Void doInBackground(Void... params) {
        return this.runDownload();
    }


    /**
     * constructor
     * wrap context to weak reference to avoid memory leak
     */
    public DownloadTask(Asset asset, Context context, boolean epubFormat, boolean keepOriginal, BookItem vendorInfo, boolean flag, String sessionKey) {
        // Starts true, so a run that never reaches the rights install is not reported as missing
        // rights.
        this.hasDownloadRight = true;
        this.contextRef = new WeakReference<>(context);
        this.downloader = new DownloadPlanner();
        this.asset = asset;
        this.epubFormat = epubFormat;
        this.keepOriginal = keepOriginal;
        this.vendorInfo = vendorInfo;
        this.overwrite = false;
        this.sessionKey = sessionKey;
    }


    /**
     * begin!!, download the asset with the pre-set parameters
     */
    private Void runDownload() {
        this.drmAuthorized = DrmAgent2.getInstance().isNetworkAvailable();
        if(this.drmAuthorized) {
            // Publishes with no values; any publish makes onProgressUpdate switch the text to the
            // downloading message.
            this.publishProgress(new Integer[0]);

            // Sent before the fetch, so it goes out even if the download later fails.
            Intent intent = new Intent(ActionBarDrawerToggle$2.startsWith(121, ""));
            Bundle extras = new Bundle();
            extras.putString(ActionBarDrawerToggle$2.startsWith(3, ""), this.asset.getUuid());
            extras.putString(ActionBarDrawerToggle$2.startsWith(5, ""), this.asset.getUserId());
            extras.putString(ActionBarDrawerToggle$2.startsWith(625, ""), this.vendorInfo.bookId);
            extras.putString(ActionBarDrawerToggle$2.startsWith(27, ""), this.sessionKey);
            extras.putString(ActionBarDrawerToggle$2.startsWith(-20, ""), ActionBarDrawerToggle$2.startsWith(3009, ""));
            intent.putExtras(extras);
            intent.setPackage(this.contextRef.get().getPackageName());
            this.contextRef.get().sendBroadcast(intent);
            Asset.DownloadStatus status;
            // If the DAO already reports a downloading asset, this one is queued as waiting; the
            // status is written only after the fetch and rights install succeed.
            if(this.statusDao.getDownloadingAsset() != null) {
                status = Asset.DownloadStatus.WAIT_DOWNLOAD;
            } else {
                status = Asset.DownloadStatus.DOWNLOADING;
            }

            String formatString;
            //pick the format string to download
            if(this.epubFormat) {
                formatString = this.asset.getEpubFormatString();
            } else {
                formatString = this.asset.getNonepubFormatString();
            }

            // localPath on this downloader is read after fetchFile for the rights install and the
            // OPF lookup.
            ResourceDownloader resourceDownloader = new ResourceDownloader(this.asset.getContentServer(), this.vendorInfo.bookId, formatString, this.asset.getId(), this.asset.getDelegateUserId(), this.asset.getUuid());

            //begin to download file
            String filePath = null;
            try {
                // Any exception leaves filePath null, and that is reported below as the network
                // error case.
                filePath = resourceDownloader.fetchFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(filePath != null) {
                //if download success
                //give user drm right: if failed, user should redownload the book
                if(!this.vendorInfo.drmHelper.installDcf(resourceDownloader.localPath)){
                    // drmAuthorized is still true here, so onPostExecute shows the
                    // no-download-right message; no status is written and no workers start.
                    this.hasDownloadRight = false;
                    return null;
                }
                //update local book information according to its flag, this file only
                if(this.epubFormat) {
                    this.asset.setEpubDownloadStatus(status);
                    this.statusDao.updateColumn(this.asset.getSerialId(), ActionBarDrawerToggle$2.startsWith(1271, ""), String.valueOf(status.value));
                } else {
                    this.asset.setNonepubDownloadStatus(status);
                    this.statusDao.updateColumn(this.asset.getSerialId(), ActionBarDrawerToggle$2.startsWith(6, ""), String.valueOf(status.value));
                }



                //non-epub assets also fetch the file named by their media category
                if (!this.epubFormat && !ActionBarDrawerToggle$2.startsWith(-1, "").equals(this.asset.getType())) {
                    // Runs only when the loader finds a category; a failed extra download is
                    // printed and the task continues.
                    MediaInfo mediaInfo = BookOpfLoader.load(resourceDownloader.localPath, this.asset.getId());
                    if (mediaInfo != null && mediaInfo.category != null) {
                        try {
                            resourceDownloader.downloadTo(ActionBarDrawerToggle$2.startsWith(13, "") + mediaInfo.category);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                }

                //build downloader
                this.downloader.isReady = this.overwrite;
                DownloadPlanner planner = this.downloader;
                Asset target = this.asset;
                boolean keepOriginalFile = this.keepOriginal;
                boolean epub = this.epubFormat;

                // Planning runs with the same format string and fetched file path, before the
                // workers are started.
                planner.buildTasks(target, formatString, keepOriginalFile, epub, true, filePath);

                //start the download workers
                DownloadManager2.getInstance().startWorkers();
                // Stays false on every early return, so it is true only when planning ran and the
                // workers were started.
                this.downloadStarted = true;

            } else {
                // A failed fetch is reported the same way as having no network.
                this.drmAuthorized = false;
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Ignores the values; any publish swaps the progress text to the downloading message.
     */
    protected final void onProgressUpdate(Integer... values) {
        ((AssetBoxView)this.contextRef.get()).showProgress(this.contextRef.get().getString(R.string.downloading));
    }

    /**
     * Unchecked context access, so the activity must be alive when execute is called.
     */
    protected final void onPreExecute() {
        ((AssetBoxView)this.contextRef.get()).showProgress(this.contextRef.get().getString(R.string.common_wait));
    }

    protected final void onPostExecute(Void result) {
        if(this.contextRef.get() != null && !((Activity)this.contextRef.get()).isFinishing() && !((DestroyAware)this.contextRef.get()).isDestroyed()) {
            ((AssetBoxView)this.contextRef.get()).hideProgress();
            // The rights install runs only after a successful fetch, so at most one of the two
            // flags is false; callbacks run only when neither is.
            if(!this.drmAuthorized) {
                (new AlertDialog.Builder(this.contextRef.get(), 0)).setTitle(R.string.common_error).setMessage(R.string.asset_load_error_network).setPositiveButton(R.string.common_confirm, null).show();
            } else if (!this.hasDownloadRight){
                AlertDialog.Builder builder = new AlertDialog.Builder(this.contextRef.get(), 0);
                builder.setMessage(R.string.asset_box_no_download_right);
                builder.setPositiveButton(R.string.common_confirm, null);
                builder.show();
            } else {
                Iterator<TaskCallback> iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    TaskCallback callback = iterator.next();
                    callback.onComplete();
                }

            }
        }
    }
}
