/*
 * Checks on a background thread whether any copy of an asset can be borrowed again. The
 * constructor captures the asset's uuid and type and looks up the vendor's BookItem.
 * doInBackground then asks AssetService for the asset's metadata and records the first copy whose
 * available count is above zero. Failures are sent as negative codes through publishProgress and
 * shown as alerts on the UI thread. onPostExecute hides the progress message and calls every
 * TaskCallback, which can then read copyFound and availableCopy. The context is held weakly and
 * must be an Activity that also implements AssetBoxView and DestroyAware.
 */
package com.ralrelix.assetboxbasic.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetboxbasic.AssetBoxView;
import com.ralrelix.assetboxbasic.DestroyAware;
import com.ralrelix.assetboxbasic.R;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.AssetMeta;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;
import com.ralrelix.service.AssetService;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BorrowAgainTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Set only when a copy with availability above zero is found; otherwise it stays null.
     */
    public AssetMeta.Copies availableCopy;
    public boolean copyFound = false;
    /**
     * These three codes are the only values ever published, and onProgressUpdate matches them
     * literally.
     */
    private final int noAssetCode = -1;
    private final int networkErrorCode = -2;
    private final int noAvailableCode = -3;
    private final WeakReference<Context> contextRef;
    private String assetUuid;
    private String assetType;
    private BookItem vendorSource;
    /**
     * Public and filled directly by callers; callbacks run in list order.
     */
    public List<TaskCallback> listeners = new ArrayList<>();

    /**
     * Unlike onPostExecute, this does not check the context, so the task must be started while the
     * activity is alive.
     */
    @Override
    protected final void onPreExecute(){
        ((AssetBoxView)this.contextRef.get()).showMessage(this.contextRef.get().getString(R.string.common_wait), this.contextRef.get().getString(R.string.processing) + ActionBar$1.split(" !>", 14));
    }

    @Override
    protected final void onPostExecute(Void result) {
        // By completion the weak reference may be cleared, or the activity may be finishing or
        // destroyed; in any of those cases no UI is touched and no callback fires.
        if(this.contextRef.get() != null && !((Activity)this.contextRef.get()).isFinishing() && !((DestroyAware)this.contextRef.get()).isDestroyed()) {
            ((AssetBoxView)this.contextRef.get()).hideProgress();

            Iterator<TaskCallback> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                TaskCallback callback = iterator.next();
                // Callbacks also run after an error code was published, so they should check
                // copyFound rather than assume success.
                callback.onComplete();
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        // Only the first value is read; each branch repeats the liveness check, and an unmatched
        // code shows nothing.
        if(this.contextRef.get() != null && values[0] == -2 && !((Activity)this.contextRef.get()).isFinishing() && !((DestroyAware)this.contextRef.get()).isDestroyed()) {
            (new AlertDialog.Builder(this.contextRef.get(), 0)).setTitle(this.contextRef.get().getResources().getText(R.string.common_message).toString()).setMessage(this.contextRef.get().getResources().getText(R.string.network_error).toString()).setPositiveButton(R.string.common_confirm, null).show();
        } else if (this.contextRef.get() != null && values[0] == -1 && !((Activity)this.contextRef.get()).isFinishing() && !((DestroyAware)this.contextRef.get()).isDestroyed()) {
            (new AlertDialog.Builder(this.contextRef.get(), 0)).setTitle(this.contextRef.get().getResources().getText(R.string.common_message).toString()).setMessage(this.contextRef.get().getResources().getText(R.string.borrow_again_error_no_asset).toString()).setPositiveButton(R.string.common_confirm, null).show();
        } else if (this.contextRef.get() != null && values[0] == -3 && !((Activity)this.contextRef.get()).isFinishing() && !((DestroyAware)this.contextRef.get()).isDestroyed()) {
            (new AlertDialog.Builder(this.contextRef.get(), 0)).setTitle(this.contextRef.get().getResources().getText(R.string.common_message).toString()).setMessage(this.contextRef.get().getResources().getText(R.string.borrow_again_error_no_available).toString()).setPositiveButton(R.string.common_confirm, null).show();
        }
    }


    public BorrowAgainTask(Context context, Asset asset){
        this.contextRef = new WeakReference<>(context);
        this.assetType = asset.getType();
        this.assetUuid = asset.getUuid();
        // May be null if the shelf has no book for this vendor; doInBackground then makes no
        // lookup and publishes nothing, so copyFound stays false.
        this.vendorSource = BookShelf.getInstance().findBook(asset.getVendor());
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Without a network, the network-error code is published and no lookup is made.
        if(DrmAgent2.getInstance().isNetworkAvailable()){
            if(this.vendorSource != null){
                boolean found = false;
                AssetService service = new AssetService(this.vendorSource);
                AssetMeta meta = service.fetchAssetMeta(this.assetUuid, this.assetType, ActionBarDrawerToggle$2.startsWith(87, "47)3>/"));
                // A null result, a null copies list and an empty list all map to the no-asset code
                // and end the task early.
                if(meta != null && meta.getCopies() != null && meta.getCopies().size() != 0){
                    for(int i = 0; i < meta.getCopies().size(); ++i){
                        // If getAvailable returns a string, it must hold a whole number, or
                        // Integer.valueOf throws and the background work fails.
                        if(Integer.valueOf( meta.getCopies().get(i).getAvailable() ) > 0){
                            found = true;
                            this.copyFound = true;
                            this.availableCopy = meta.getCopies().get(i);
                            // Stops at the first available copy in list order; with availabilities
                            // 0, 2 and 5, the second copy is chosen.
                            break;
                        }
                    }
                }else{
                    publishProgress( new Integer[]{noAssetCode} );
                    return null;
                }

                // found is still false here only when copies existed but none had availability
                // above zero.
                if(!found){
                    this.copyFound = false;
                    publishProgress( new Integer[]{noAvailableCode} );
                }
            }

        }else{
            publishProgress(new Integer[]{networkErrorCode});
            return null;
        }

        return null;
    }
}
