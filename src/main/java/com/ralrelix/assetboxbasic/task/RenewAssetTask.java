/*
 * Renews a borrowed asset. When the DRM agent is ready, renew() calls AssetService.renew in the
 * background and, on a 200 reply, reinstalls the DCF for a downloaded format. When the agent is
 * not ready, it publishes progress 0, which onProgressUpdate turns into a network error dialog.
 * onPostExecute builds the message from response, stores the new expiry date on success and
 * notifies listeners.
 */
package com.ralrelix.assetboxbasic.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.R;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.downloader.FileNames;
import com.ralrelix.service.AssetService;
import com.jaltetix.drm.agent.fileio.DrmAgent2;
import com.ralrelix.vo.AssetMessageVO;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RenewAssetTask extends AsyncTask<Object, Integer, Object>
{
  public List<TaskCallback> listeners = new ArrayList<>();
  private final WeakReference<Context> contextRef;
  private Asset asset;

  private AssetDao assetDao;
  private BookItem vendorConfig;
  /**
   * Written by renew() in the background and read by onPostExecute; null when the DRM agent was
   * not ready.
   */
  public AssetMessageVO response;
  private boolean drmReady;

  @Override protected void onPreExecute()
  {
    ((AssetBoxView) contextRef.get()).showMessage(contextRef.get().getString(R.string.common_wait),
        contextRef.get().getString(R.string.renewing) + ActionBar$1.split("", -103));
  }

  @Override protected Object doInBackground(Object[] params)
  {
    return renew();
  }

  @Override
  protected void onProgressUpdate(Integer[] values)
  {
    if(contextRef.get() == null || ((Activity)contextRef.get()).isFinishing() || ((DestroyAware)contextRef.get()).isDestroyed())
    {
      return;
    }

    // Only progress value 0, published by renew() when the DRM agent is not ready, shows the error
    // dialog.
    if (values[0] == 0) {
      new AlertDialog.Builder(contextRef.get(),
              0)
              .setTitle(contextRef.get().getResources().getText(R.string.common_error).toString())
              .setMessage(contextRef.get().getResources().getText(R.string.renewing_error_network).toString()).setPositiveButton(R.string.common_confirm, null)
              .show();

    }
  }

  public RenewAssetTask(Asset asset, Context context)
  {
    contextRef = new WeakReference<>(context);
    this.asset = asset;
    assetDao = new AssetDao();
    vendorConfig = BookShelf.getInstance().findBook(asset.getVendor());
  }

  private Void renew()
  {
    drmReady = DrmAgent2.getInstance().isReady();
    if(drmReady)
    {
      FirebaseCrashlytics.getInstance().log(ActionBar$1.split("", 4)+asset.getUuid());
      response = new AssetService(vendorConfig).renew(asset.getRefId(), asset.getUuid());
      if (response != null && response.getResponseCode() == 200) {
        // If the type matches this string, only the non-epub file is considered; otherwise epub is
        // preferred when its status is neither NOUSE nor UN_DOWNLOAD, falling back to non-epub
        // under the same test.
        if(ActionBar$1.split("", -34).equals(asset.getType())){
          if (asset.getNonepubDownloadStatus() != Asset.DownloadStatus.UN_DOWNLOAD) {
            downloadFormat(asset.getNonepubFormatString());
          }
        } else if ((asset.getEpubDownloadStatus() != Asset.DownloadStatus.NOUSE) && (asset.getEpubDownloadStatus() != Asset.DownloadStatus.UN_DOWNLOAD)) {
            downloadFormat(asset.getEpubFormatString());
        } else if ((asset.getNonepubDownloadStatus() != Asset.DownloadStatus.NOUSE) && (asset.getNonepubDownloadStatus()!= Asset.DownloadStatus.UN_DOWNLOAD)) {
          downloadFormat(asset.getNonepubFormatString());
        }
      }
    }else {
      publishProgress(new Integer[]{0});
    }
    return null;
  }

  /**
   * Points the DRM helper at the storage path of the asset in the given format.
   */
  private void downloadFormat(String format)
  {
    // Exceptions are caught and printed here, so a failed install leaves the renew reply and its
    // later handling unchanged.
    try {
      String securePath = AppConfig.storageBaseDir
              + vendorConfig.bookId + ""
              + asset.getDelegateUserId() + ""
              + FileNames.appendSuffix(asset.getId(), format) + "";
      vendorConfig.drmHelper.installDcf(securePath);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override protected void onPostExecute(Object result)
  {
    if(contextRef.get() == null || ((Activity)contextRef.get()).isFinishing() || ((DestroyAware)contextRef.get()).isDestroyed())
    {
      return;
    }
    ((AssetBoxView) contextRef.get()).hideProgress();
    // A null response, from an unready DRM agent, shows no dialog here, but listeners still run.
    if (response != null) {
      String message = response.getUserMessage();
      // This check comes first, so a 200 reply whose message contains this string shows the
      // incorrect-error text and does not update the expiry date.
      if (message != null && message.contains(ActionBarDrawerToggle$2.startsWith(8, ""))) {
        message = contextRef.get().getString(R.string.asset_box_incorrect_error, vendorConfig.publisher);
      } else if(response.getResponseCode() == 200) {
        SimpleDateFormat formate = new SimpleDateFormat(ActionBarDrawerToggle$2.startsWith(140, ""));
        // getExpireDate is in seconds and is scaled to milliseconds; for example 1,700,000,000
        // becomes 1,700,000,000,000 ms before formatting with the pattern from
        // ActionBarDrawerToggle$2.
        message = contextRef.get().getString(R.string.renew_success_msg) + formate.format(new Date(response.getExpireDate() * 1000L));
        asset.setExpireDate(response.getExpireDate());
        // The new expiry goes onto the in-memory asset first and is then persisted by uuid, vendor
        // and user id.
        assetDao.updateAsset(asset.getUuid(), asset.getVendor(), asset.getUserId(), asset);
      } else {
        message = response.getUserMessage();
      }
      new AlertDialog.Builder(contextRef.get(), 0).setMessage(message).setPositiveButton(R.string.common_confirm, null).show();
    }
    for (TaskCallback callback : listeners) {
      callback.onComplete();
    }
  }
}
