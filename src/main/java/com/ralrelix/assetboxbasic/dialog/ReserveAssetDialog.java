/*
 * Keeps a ReserveAsset, a size and one click listener for a dialog fragment. Callers set these
 * before the dialog resumes, because onResume applies the width and height to the window and makes
 * its background transparent.
 */
package com.ralrelix.assetboxbasic.dialog;

import android.app.DialogFragment;
import android.view.View;
import android.view.Window;

import com.ralrelix.domain.ReserveAsset;

public class ReserveAssetDialog extends DialogFragment {

    protected ReserveAsset reserveAsset;

    protected int height;
    protected int width;
    protected View.OnClickListener positiveListener;

    public final void setReserveAsset(ReserveAsset reserveAsset){
        this.reserveAsset = reserveAsset;
    }

    @Override
    public void onResume(){
        super.onResume();
        Window window = getDialog().getWindow();
        // Zero values are passed through unchecked, so the size should be set before the dialog is
        // shown.
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    public final void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    public final ReserveAsset getReserveAsset(){
        return this.reserveAsset;
    }

    public final void setPositiveListener(View.OnClickListener listener){
        positiveListener = listener;
    }
}
