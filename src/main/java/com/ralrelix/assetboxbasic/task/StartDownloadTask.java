/*
 * Queues or starts one asset's download. It chooses DOWNLOADING when no other asset is downloading
 * and WAIT_DOWNLOAD otherwise, and saves that status for the epub or non-epub format. It then
 * clears one column in a matching record row, starts the download workers and notifies listeners.
 */
package com.ralrelix.assetboxbasic.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.AssetDatabaseDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.downloader.DownloadManager2;

import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class StartDownloadTask extends AsyncTask<Object, Integer, Object>
{
  private List<TaskCallback> listeners = new ArrayList<>();
  public Asset asset;
  private AssetDao assetDao;

  @Override protected void onPreExecute()
  {
  }

  public StartDownloadTask(Asset asset)
  {
    this.asset = asset;
    assetDao = new AssetDao();
  }

  public void addListener(TaskCallback listener) {
    listeners.add(listener);
  }

  private Void startDownload()
  {
    // Example: if getDownloadingAsset returns another asset, this one is saved as WAIT_DOWNLOAD;
    // if it returns null, as DOWNLOADING.
    Asset.DownloadStatus status = Asset.DownloadStatus.WAIT_DOWNLOAD;
    //wait until it's download turn to do the following
    if(assetDao.getDownloadingAsset() == null)
    {
      status = Asset.DownloadStatus.DOWNLOADING;
    }

    // The first format's mimetype picks the status column and is also a where argument below, so
    // the format list must not be empty.
    String mimetype = asset.getFormats().get(0).getMimetype();
    if(mimetype.contains(ActionBarDrawerToggle$2.startsWith(108, "")))
    {
      asset.setEpubDownloadStatus(status);
      assetDao.updateColumn(asset.getSerialId(), ActionBarDrawerToggle$2.startsWith(-47, ""), String.valueOf(status.value));
    }
    else
    {
      asset.setNonepubDownloadStatus(status);
      assetDao.updateColumn(asset.getSerialId(), ActionBarDrawerToggle$2.startsWith(-80, ""), String.valueOf(status.value));
    }

    AssetDatabaseDao recordDao = new AssetDatabaseDao();
    String userId = asset.getUserId();
    String id = asset.getId();
    String vendor = asset.getVendor();
    try
    {
      ContentValues values = new ContentValues();
      values.put(ActionBarDrawerToggle$2.startsWith(-16, ""), "");
      // Sets that column to an empty string in rows matched by user id, asset id, vendor and
      // mimetype, in that argument order; any exception is caught and the task continues.
      recordDao.database.update(ActionBarDrawerToggle$2.startsWith(-11, ""), values,
              ActionBarDrawerToggle$2.startsWith(377, ""),
              new String[]{userId, id, vendor, mimetype});
    }
    catch(Exception e)
    {
      ActionBarDrawerToggle$2.startsWith(4, "");
      new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(4, ""))
              .append(e.getMessage());
    }
    finally
    {
      // Runs whether or not the update failed, asking SQLite to free memory it does not need.
      SQLiteDatabase.releaseMemory();
    }

    // Called even when the record update failed.
    DownloadManager2.getInstance().startWorkers();
    return null;
  }

  @Override protected Object doInBackground(Object[] params)
  {
    return startDownload();
  }

  @Override protected void onPostExecute(Object result)
  {
    for (TaskCallback callback : listeners) {
      callback.onComplete();
    }
  }

}
