/*
 * Deletes a list of assets in the background: each asset's database row is removed by serial id
 * and its files under the vendor and delegate-user folder are erased. A confirmation alert then
 * appears and the listeners are notified.
 */
package com.ralrelix.assetboxbasic.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.R;
import com.ralrelix.assetboxbasic.util.FileUtils;
import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.AssetDao2;
import com.ralrelix.dao.AssetDatabaseDao;
import com.ralrelix.dao.FormatDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DeleteAssetTask extends AsyncTask<Object, Integer, Object>
{
  public List<TaskCallback> listeners = new ArrayList<>();
  private final WeakReference<Context> contextRef;
  private AssetDao assetDao;
  private AssetDao2 recordDao;
  private FormatDao formatDao;
  private List<Asset> assets;

  @Override protected void onPreExecute()
  {
    ((AssetBoxView) contextRef.get()).showMessage(contextRef.get().getString(R.string.common_wait),
            contextRef.get().getString(R.string.deleting) + ActionBarDrawerToggle$2.startsWith(223, ""));
  }

  @Override protected void onPostExecute(Object result)
  {
    // Returns early when the activity is gone or closing, so the progress stays shown and the
    // listeners are not called.
    if(contextRef.get() == null || ((Activity)contextRef.get()).isFinishing() || ((DestroyAware)contextRef.get()).isDestroyed())
    {
      return;
    }
    ((AssetBoxView) contextRef.get()).hideProgress();
    // The success alert appears whenever the task reaches this point, including for an empty asset
    // list.
    new AlertDialog.Builder(contextRef.get(), 0).setTitle(R.string.common_alert)
            .setMessage(R.string.delete_successfully).setPositiveButton(R.string.common_confirm, null)
            .show();
    for (TaskCallback callback : listeners){
      callback.onComplete();
    }
  }

  public DeleteAssetTask(List<Asset> assets, Context context)
  {
    contextRef = new WeakReference<Context>(context);
    this.assets = assets;
    assetDao = new AssetDao();
    recordDao = new AssetDatabaseDao();
    formatDao = new FormatDao();
  }

  @Override protected Object doInBackground(Object[] params)
  {
    // Runs in list order, and an empty list does nothing. For vendor V and delegate user D, files
    // under storageBaseDir + "V/D/" whose names contain the asset id are removed.
    for(int i=0, size=assets.size(); i<size; i++)
    {
      Asset asset = assets.get(i);
      assetDao.deleteBySerialId(asset.getSerialId());
      FileUtils.deleteFilesContaining(AppConfig.storageBaseDir+asset.getVendor()+"/"+asset.getDelegateUserId()+"/", asset.getId());
    }
    return null;
  }
}
