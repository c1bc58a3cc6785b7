/*
 * Places a reservation for an asset. doInBackground finds the vendor's BookItem, calls
 * AssetService.reserve with the ref id and uuid, and stores the reply in response. onPostExecute
 * shows the reply's user message and notifies listeners.
 */
package com.ralrelix.assetboxbasic.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.R;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.domain.ReserveAsset;
import com.ralrelix.service.AssetService;
import com.ralrelix.vo.ReservationVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ReserveAssetTask extends AsyncTask<Object, Integer, Object>
{
  public List<TaskCallback> listeners;
  private final WeakReference<Context> contextRef;
  private final ReserveAsset reserveAsset;

  public ReservationVO response;

  @Override protected void onPreExecute()
  {
    ((AssetBoxView) contextRef.get()).showMessage(contextRef.get().getString(R.string.common_wait),
            contextRef.get().getString(R.string.processing) + ActionBar$1.split("/,-", 129));
  }

  @Override protected Object doInBackground(Object[] params)
  {
    // The vendor lookup happens here on the background thread, at execution time rather than at
    // construction.
    BookItem vendorConfig = BookShelf.getInstance().findBook(reserveAsset.getVendor());
    response = new AssetService(vendorConfig).reserve(reserveAsset.getRefId(), reserveAsset.getUuid());
    return null;
  }

  @Override
  protected void onPostExecute(Object result)
  {
    // doInBackground always returns null, so this cast to Void cannot fail.
    super.onPostExecute((Void)result);
    // Returns before hideProgress and the listeners when the activity is gone or finishing.
    if(contextRef.get() == null || ((Activity)contextRef.get()).isFinishing() || ((DestroyAware)contextRef.get()).isDestroyed())
    {
      return;
    }
    ((AssetBoxView) contextRef.get()).hideProgress();
    // With a null reply no dialog appears, but listeners are still notified.
    if (response != null) {
      new AlertDialog.Builder(contextRef.get(), 0).setMessage(response.getUserMessage()).setPositiveButton(R.string.common_confirm, null).show();
    }
    for (TaskCallback callback : listeners){
      callback.onComplete();
    }
  }

  public ReserveAssetTask(Context context, ReserveAsset reserveAsset)
  {
    this.reserveAsset = reserveAsset;
    listeners = new ArrayList<>();
    contextRef = new WeakReference<Context>(context);
  }

}
