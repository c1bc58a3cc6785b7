/*
 * Holds an Asset, a window size and two click listeners for a dialog fragment that other code
 * fills in before showing it. On each resume, the stored size and a transparent background are
 * applied to the dialog's window.
 */
package com.ralrelix.assetboxbasic.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralrelix.domain.Asset;

public class AssetDetailDialog extends DialogFragment {

    protected Asset asset;

    protected int height;
    protected int width;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public final void setAsset(Asset asset){
        this.asset = asset;
    }

    @Override
    public void onResume(){
        super.onResume();
        Window window = getDialog().getWindow();
        // Uses whatever setSize stored; if setSize was never called, both values are still 0 here.
        window.setLayout(width, height);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    public final void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    public final Asset getAsset(){
        return this.asset;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Either listener may be null; they are only stored, and nothing in this class attaches them
     * to a view.
     */
    public final void setButtonListeners(View.OnClickListener positive, View.OnClickListener negative){
        positiveListener=positive;
        negativeListener=negative;
    }
}
