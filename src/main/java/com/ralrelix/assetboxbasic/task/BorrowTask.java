/*
 * Borrows one asset from its vendor's service off the UI thread and reports the outcome in a
 * dialog. The constructor finds the vendor's BookItem in BookShelf. borrow() then calls lendAsset,
 * retries once after a fresh login on a 403 reply with error -101, and on a 200 reply installs the
 * DCF for a format already on disk. The reply is kept in response for onPostExecute, which runs
 * before the listeners are notified.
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
import com.ralrelix.dao.AccountDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AppConfig;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.LoginResult;
import com.ralrelix.downloader.FileNames;
import com.ralrelix.service.AssetService;
import com.ralrelix.service.AuthService;
import com.jaltetix.drm.agent.fileio.DrmAgent2;
import com.ralrelix.vo.AssetMessageVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask to borrow an asset. After a successful borrow the DRM download path
 * is set for the format that has already been downloaded.
 */
public final class BorrowTask extends AsyncTask<Object, Integer, Object>
{
  /**
   * Held weakly so the task does not keep a closed activity alive; every use casts it to
   * AssetBoxView, Activity or DestroyAware, so the context must be an activity implementing those.
   */
  private final WeakReference<Context> contextRef;
  private final Asset asset;

  private String uuid;
  /**
   * When BookShelf has no entry for the vendor, borrow() skips the service call and response stays
   * null.
   */
  private BookItem vendorConfig;
  private List<TaskCallback> listeners = new ArrayList<TaskCallback>();

  /**
   * Check if the asset is borrowed successfully.
   */
  public boolean success = false;
  private String delegateUserId;
  private String refId;
  private AssetMessageVO response;
  private final int state = -2;

  @Override protected Object doInBackground(Object[] params)
  {
    return borrow();
  }

  @Override protected void onPreExecute()
  {
    ((AssetBoxView) contextRef.get()).showMessage(contextRef.get().getString(R.string.common_wait),
        contextRef.get().getString(R.string.processing) + ActionBarDrawerToggle$2.startsWith(5, ""));
  }

  public void addListener(TaskCallback listener) {
    this.listeners.add(listener);
  }


  public BorrowTask(Context context, Asset f, String delegateUserId2, String refId)
  {
    contextRef = new WeakReference<Context>(context);
    asset = f;
    delegateUserId = delegateUserId2;
    this.refId = refId;
    uuid = f.getUuid();
    vendorConfig = BookShelf.getInstance().findBook(f.getVendor());
  }

  private Void borrow()
  {
    if(DrmAgent2.getInstance().isReady() == false)
    {
      // With the DRM agent not ready nothing is sent, so response stays null and onPostExecute
      // shows the borrow_again_error text.
      publishProgress(new Integer[]{-2});
    } else if (vendorConfig != null)
    {
      // Lending for the vendor's own book id counts as having no delegate, so lendAsset receives
      // null here.
      if(vendorConfig.bookId.equals(delegateUserId)) {
        delegateUserId = null;
      }
      FirebaseCrashlytics.getInstance().log(ActionBar$1.split("", 1599)+asset.getUuid());
      AssetMessageVO result = new AssetService(vendorConfig).lendAsset(vendorConfig.assetInfo.serialId, uuid, vendorConfig.bookId, delegateUserId, refId, null);
      response = result;
      if (response != null) {
        // A 403 with error -101 triggers one re-login with the stored account and password, unless
        // description matches the string from ActionBar$1.split; for that vendor onPostExecute
        // removes the book instead.
        if (result.getResponseCode() == 403 && result.getErrorCode() == -101 && !ActionBar$1.split("", 98).equals(vendorConfig.description)) {
          try {
            AuthService authService = new AuthService(vendorConfig);
            LoginResult loginResult = authService.login(vendorConfig.assetInfo.account, vendorConfig.assetInfo.password, null);
            if (loginResult != null && loginResult.getResponseCode() == 200) {
              // The new serial id is saved to the account record before the retry; a failed login
              // or an exception keeps the first response.
              vendorConfig.assetInfo.serialId = loginResult.getSerialId();
              new AccountDao().update(vendorConfig.assetInfo);
              result = new AssetService(vendorConfig).lendAsset(vendorConfig.assetInfo.serialId, uuid, vendorConfig.bookId, delegateUserId, refId, null);
              response = result;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      // success becomes true only for a 200 reply whose DCF install step throws nothing.
      if (response != null && response.getResponseCode() == 200) {
        try {
          // If the type matches this string, only the non-epub file is used; otherwise epub wins
          // when its status is neither NOUSE nor UN_DOWNLOAD, else non-epub under the same test.
          // Example: epub NOUSE and non-epub PAUSE_DOWNLOAD installs the non-epub file; both
          // UN_DOWNLOAD installs nothing yet still sets success.
          if(ActionBar$1.split("", 86).equals(asset.getType())){
            if (asset.getNonepubDownloadStatus() != Asset.DownloadStatus.UN_DOWNLOAD) {
              downloadFormat(asset.getNonepubFormatString());
            }
          } else if ((asset.getEpubDownloadStatus() != Asset.DownloadStatus.NOUSE) && (asset.getEpubDownloadStatus() != Asset.DownloadStatus.UN_DOWNLOAD)) {
              downloadFormat(asset.getEpubFormatString());
          } else if ((asset.getNonepubDownloadStatus() != Asset.DownloadStatus.NOUSE) && (asset.getNonepubDownloadStatus()!= Asset.DownloadStatus.UN_DOWNLOAD)) {
            downloadFormat(asset.getNonepubFormatString());
          }

          success = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Points the DRM helper at the storage path of the asset in the given format.
   */
  private void downloadFormat(String format) throws Exception
  {
    // Base dir, book id, delegate user id and suffixed asset id are joined with nothing added
    // between them; exceptions from installDcf reach borrow()'s catch.
    String securePath = AppConfig.storageBaseDir
        + vendorConfig.bookId + ""
        + asset.getDelegateUserId() + ""
        + FileNames.appendSuffix(asset.getId(), format) + "";
    vendorConfig.drmHelper.installDcf(securePath);

  }

  @Override
  protected void onPostExecute(Object result)
  {
    // When the activity is gone or closing, the task returns here, so no dialog, no hideProgress
    // and no listener calls happen.
    if(contextRef.get() == null || ((Activity)contextRef.get()).isFinishing() || ((DestroyAware)contextRef.get()).isDestroyed())
    {
      return;
    }
    if (response != null) {
      String message = response.getUserMessage();
      if (message != null && message.contains(ActionBar$1.split("", 149))) {
        message = contextRef.get().getString(R.string.asset_box_incorrect_error, vendorConfig.publisher);
      }
      // This check comes after the one above, so for this vendor the serial_error text replaces
      // any message chosen there.
      if (response != null && response.getResponseCode() == 403 && response.getErrorCode() == -101 && ActionBar$1.split("", 3).equals(vendorConfig.description)) {
        BookShelf.getInstance().removeBook(vendorConfig);
        message = contextRef.get().getString(R.string.serial_error, vendorConfig.publisher);
      }

      new AlertDialog.Builder(contextRef.get(), 0).setMessage(message).show();
    } else {
      new AlertDialog.Builder(contextRef.get(),
              0).setMessage(contextRef.get().getString(R.string.borrow_again_error)).show();
    }
    ((AssetBoxView) contextRef.get()).hideProgress();
   for (TaskCallback callback : listeners) {
      callback.onComplete();
    }
  }
}
