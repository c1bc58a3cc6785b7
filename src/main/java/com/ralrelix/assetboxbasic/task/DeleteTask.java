/*
 * Deletes downloaded assets on a background thread. It stops and interrupts the shared download
 * workers and waits until all are idle. Then, for each asset, it resets download flags in the
 * database, removes stored records and clears its files from storage, and finally it restarts the
 * workers. Whether an asset is matched by one fixed MIME marker decides which download status is
 * reset, and whether its reading records and stats are deleted. onPostExecute shows a success
 * alert and notifies each listener, but only while the activity is alive.
 */
package com.ralrelix.assetboxbasic.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.R;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.AssetDao2;
import com.ralrelix.dao.AssetDatabaseDao;
import com.ralrelix.dao.FormatDao;
import com.ralrelix.dao.annotation.ReadingRecordDao;
import com.ralrelix.dao.annotation.StatsDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.downloader.DownloadManager2;
import com.ralrelix.downloader.FileNames;
import com.ralrelix.downloader.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeleteTask extends AsyncTask<Void, Integer, Void> {

    private final WeakReference<Context> contextRef;
    private List<Asset> assets;
    private AssetDao statusDao;
    private FormatDao downloadDao;
    private AssetDao2 assetDao;
    private List<TaskCallback> listeners = new ArrayList<>();

    public final void addListener(TaskCallback listener){
        this.listeners.add(listener);
    }

    /**
     * The whole deletion runs on the worker thread, including the idle wait, which can block it
     * for a long time.
     */
    @Override
    protected final Void doInBackground(Void... params) {
        return deleteAssets();
    }

    public DeleteTask(List<Asset> assets, Context context){
        this.contextRef = new WeakReference<>(context);
        this.assets = assets;
        this.statusDao = new AssetDao();
        // The AssetDao2 role is filled by AssetDatabaseDao; the other two DAOs are created fresh
        // for each task.
        this.assetDao = new AssetDatabaseDao();
        this.downloadDao = new FormatDao();
    }

    /**
     * No liveness check here, so the context must still be reachable when execute is called.
     */
    @Override
    protected final void onPreExecute(){
        ((AssetBoxView)this.contextRef.get()).showMessage(this.contextRef.get().getString(R.string.common_wait), this.contextRef.get().getString(R.string.deleting) + ActionBarDrawerToggle$2.startsWith(483, ""));
    }

    @Override
    protected final void onPostExecute(Void result){
        // The success alert appears whenever the activity is alive; deleteAssets returns null in
        // every case, so no outcome is passed along.
        if(this.contextRef.get() != null && !((Activity)this.contextRef.get()).isFinishing() && !((DestroyAware)this.contextRef.get()).isDestroyed()) {
            ((AssetBoxView)this.contextRef.get()).hideProgress();
            (new AlertDialog.Builder(this.contextRef.get(), 0)).setTitle(R.string.common_alert).setMessage(R.string.delete_successfully).setPositiveButton(R.string.common_confirm, null).show();

            Iterator<TaskCallback> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                TaskCallback callback = iterator.next();
                callback.onComplete();
            }

        }
    }

    //recycle download files
    private Void deleteAssets(){
        // Workers are stopped and interrupted first, so none is writing an asset's files while
        // they are removed.
        DownloadManager2.getInstance().stopWorkers();
        DownloadManager2.getInstance().interruptWorkers();

        // Polls every 500 ms with no time limit; an interrupt is printed and the loop keeps
        // waiting.
        while(!DownloadManager2.getInstance().allIdle()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        // The count is read once, so the list must not change while the loop runs.
        int count = this.assets.size();

        for(int i = 0; i < count; ++i) {
            Asset asset = this.assets.get(i);
            // Only the first format's MIME type is used; an asset with an empty format list makes
            // get(0) throw here.
            String mimetype = asset.getFormats().get(0).getMimetype();
            FormatDao formatDao = this.downloadDao;
            String serialId = asset.getSerialId();
            ContentValues values = new ContentValues();
            values.put(ActionBarDrawerToggle$2.startsWith(2891, ""), Integer.valueOf(0));
            // The two where-clause arguments are the serial id and MIME type, in that order, so
            // only that asset's row for this format is reset to 0.
            formatDao.database.update(ActionBarDrawerToggle$2.startsWith(-8, ""), values, ActionBarDrawerToggle$2.startsWith(1025, ""), new String[]{serialId, mimetype});
            // This test picks which download status is reset and whether reading records and stats
            // are removed as well.
            if(mimetype.contains(ActionBarDrawerToggle$2.startsWith(315, ""))) {
                this.assetDao.removeAssetRecords(asset);
                asset.setEpubDownloadStatus(Asset.DownloadStatus.UN_DOWNLOAD);
                this.statusDao.updateColumn(asset.getSerialId(), ActionBarDrawerToggle$2.startsWith(204, ""), String.valueOf(Asset.DownloadStatus.UN_DOWNLOAD.value));
                (new ReadingRecordDao()).deleteRecords(asset.getSerialId());
                StatsDao statsDao = new StatsDao();
                String statsSerialId = asset.getSerialId();
                // Removes every stats row bound to this asset's serial id.
                statsDao.database.delete(ActionBar$1.split("", 117), ActionBar$1.split("", 4), new String[]{statsSerialId});
            } else {
                this.assetDao.removeAsset(asset);
                asset.setNonepubDownloadStatus(Asset.DownloadStatus.UN_DOWNLOAD);
                this.statusDao.updateColumn(asset.getSerialId(), ActionBarDrawerToggle$2.startsWith(1, ""), String.valueOf(Asset.DownloadStatus.UN_DOWNLOAD.value));
            }

            // The directory path joins the storage base, vendor, delegate user id, and the asset
            // id with a suffix derived from the MIME type.
            FileUtil.clearDirectory(new File(AppConfig.storageBaseDir + asset.getVendor() + "" + asset.getDelegateUserId() + "" + FileNames.appendSuffix(asset.getId(), mimetype)));
        }

        // Workers restart once after every asset is processed, including when the list is empty.
        DownloadManager2.getInstance().startWorkers();
        return null;
    }
}
