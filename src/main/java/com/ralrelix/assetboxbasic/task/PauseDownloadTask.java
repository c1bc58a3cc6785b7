/*
 * Pauses one asset's download. It marks the epub or non-epub status PAUSE_DOWNLOAD both on the
 * Asset and in its database row. It then interrupts every running download worker and calls
 * startWorkers again. Listeners are notified on the UI thread.
 */
package com.ralrelix.assetboxbasic.task;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.Format;
import com.ralrelix.downloader.DownloadManager2;

import java.util.ArrayList;
import java.util.List;

public final class PauseDownloadTask extends AsyncTask<Object, Integer, Object>
{
  public List<TaskCallback> listeners = new ArrayList<>();
  public Asset asset;
  private AssetDao assetDao;

  @Override protected void onPreExecute()
  {
  }

  public PauseDownloadTask(Asset asset)
  {
    this.asset = asset;
    assetDao = new AssetDao();
  }

  @Override protected Object doInBackground(Object[] params)
  {
    // Only the first format's mimetype decides which status changes, so the asset needs at least
    // one format.
    if(((Format) asset.getFormats().get(0)).getMimetype().contains(ActionBarDrawerToggle$2.startsWith(4, "")))
    {
      asset.setEpubDownloadStatus(Asset.DownloadStatus.PAUSE_DOWNLOAD);
      assetDao.updateColumn(asset.getSerialId(), ActionBarDrawerToggle$2.startsWith(221, ""),
              String.valueOf(Asset.DownloadStatus.PAUSE_DOWNLOAD.value));
    }
    else
    {
      asset.setNonepubDownloadStatus(Asset.DownloadStatus.PAUSE_DOWNLOAD);
      assetDao.updateColumn(asset.getSerialId(), ActionBarDrawerToggle$2.startsWith(5, ""),
              String.valueOf(Asset.DownloadStatus.PAUSE_DOWNLOAD.value));
    }
    DownloadManager2 manager = DownloadManager2.getInstance();
    // A null workers list skips the interrupt loop; startWorkers is still called.
    if(manager.workers != null)
    {
      for(com.ralrelix.downloader.DownloadManager2.DownloadWorker worker :manager.workers)
      {
        worker.interrupt();
      }
    }
    DownloadManager2.getInstance().startWorkers();
    return null;
  }


  @Override protected void onPostExecute(Object result)
  {
   // The task holds no context, so listeners run without any activity check.
   for (TaskCallback callback : listeners) {
      callback.onComplete();
    }
  }

}
