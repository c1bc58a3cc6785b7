/*
 * Abstract base for asset dialogs that subclasses fill in through setupContent, using the stored
 * asset and up to six click listeners. setAsset stores the asset and derives two values from its
 * vendor: the matching BookItem and a special-vendor flag. isRenewable decides whether the asset's
 * expiry day falls inside its renewal window. onResume always makes the window background
 * transparent, but sets a window size only when setSize gave two non-zero values.
 */
package com.ralrelix.assetboxbasic.dialog;

import android.app.DialogFragment;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.Asset;
import com.ralrelix.domain.BookItem;
import com.ralrelix.domain.BookShelf;

import java.util.Date;

public abstract class BaseAssetDialog extends DialogFragment {

    protected Asset asset;

    protected BookItem vendorInfo;

    protected View.OnClickListener primaryListener;
    protected View.OnClickListener secondaryListener;
    protected View.OnClickListener tertiaryListener;
    protected View.OnClickListener quaternaryListener;
    protected View.OnClickListener quinaryListener;
    protected View.OnClickListener senaryListener;

    protected int width, height;

    protected boolean specialVendor = false;

    public final void setAsset(Asset asset){
        this.asset = asset;
        // The asset must not be null, since getVendor is called on it straight away; the lookup
        // goes through the shared BookShelf instance and may return null.
        this.vendorInfo = BookShelf.getInstance().findBook(asset.getVendor());
        // Compares the vendor against one fixed value; both derived fields are recomputed on every
        // setAsset, so they always follow the latest asset.
        this.specialVendor = ActionBar$1.split("", -35).equals(asset.getVendor());
    }

    public final Asset getAsset(){
        return this.asset;
    }

    public final void setPrimaryListener(View.OnClickListener listener){
        this.primaryListener = listener;
    }

    public final void setSecondaryListener(View.OnClickListener listener){
        this.secondaryListener = listener;
    }

    public final void setTertiaryListener(View.OnClickListener listener){
        this.tertiaryListener = listener;
    }

    public final void setQuaternaryListener(View.OnClickListener listener){
        this.quaternaryListener = listener;
    }

    public final void setQuinaryListener(View.OnClickListener listener){
        this.quinaryListener = listener;
    }

    public final void setSenaryListener(View.OnClickListener listener){
        this.senaryListener = listener;
    }

    public abstract void setupContent();

    /**
     * Requires setAsset to have been called first, since asset is dereferenced at once.
     */
    public final boolean isRenewable(){
        long renewDay = asset.getRenewDay();
        // A renew day of 0 or an expire date of 0 means there is no renewal window, so the method
        // returns false.
        if(renewDay != 0 && asset.getExpireDate() != 0) {
            // The expire date is held in seconds; multiplying by 1000 gives the milliseconds Date
            // expects.
            Date expireDate = new Date(asset.getExpireDate() * 1000);
            // Moves to 23:59:59 of the expiry day in the device's local time zone, so the whole
            // last day counts as remaining.
            Date endOfDay = new Date(expireDate.getYear(), expireDate.getMonth(), expireDate.getDate(), 23, 59, 59);
            Date now = new Date();
            // Long division truncates toward zero: 36 hours left gives 1, and a moment 10 hours
            // past the end of the day also gives 0, because -0.4 truncates to 0.
            int daysLeft = (int) ((endOfDay.getTime() - now.getTime()) / 86400000);
            // For example, a renew day of 3 with 2 days left returns true, while 5 days left, or
            // an expiry more than a day past, returns false.
            return daysLeft >= 0 && daysLeft <= asset.getRenewDay();
        }else {
            return false;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // If either dimension is 0, setLayout is skipped and the window keeps its default layout
        // size.
        if(width != 0 && height != 0){
            window.setLayout(width, height);
        }

    }

    public final void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }
}
