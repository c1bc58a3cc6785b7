/*
 * Popup shown while a sync runs: it plays an animation taken from the progress button's background
 * and offers an interrupt button. That button cancels any running countdown, asks the host
 * AssetListActivity to interrupt the sync, and closes the popup. startCountdown, called
 * separately, relabels the button each second over five seconds, then enables it and restores its
 * plain label.
 */
package com.ralrelix.assetreader.cloud;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;

public final class SyncProgressPopup extends PopupWindow {
    private Context context;

    private ImageButton progressButton;
    private TextView interruptButton;
    private CountDownTimer countDownTimer;
    private AnimationDrawable animation;

    public SyncProgressPopup(Context context) {
        super(context);
        this.animation = null;
        this.context = context;

        View inflate = View.inflate(context, R.layout.reader_sync_progressbar_layout, null);
        setContentView(inflate);
        progressButton = (ImageButton) inflate.findViewById(R.id.progressBtn);
        interruptButton = (TextView) inflate.findViewById(R.id.interruptSyncBtn);
        interruptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is null until startCountdown has been called.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ((AssetListActivity)context).interruptSync();
                SyncProgressPopup.this.dismiss();
            }
        });
        // The button's background must be an AnimationDrawable or this cast fails. Stopping first
        // means start begins the animation afresh even if the drawable was already running.
        animation = (AnimationDrawable) progressButton.getBackground();
        animation.stop();
        animation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The animation is stopped as well, so it does not keep running after the window is gone.
        animation.stop();

    }

    public void startCountdown() {
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick with 4300 ms left shows 4.
                interruptButton.setText(context.getString(R.string.cloud_sync_interrupt_back_timer, String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Once the countdown ends, the button is enabled, made fully opaque and given its
                // plain label.
                interruptButton.setEnabled(true);
                interruptButton.setAlpha(1f);
                interruptButton.setText(context.getString(R.string.cloud_sync_interrupt_back));
            }
        };
        countDownTimer.start();
    }
}
