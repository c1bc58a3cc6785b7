/*
 * Popup for cloud sync settings: it shows a message, a checkbox that turns sync on or off, a
 * checkbox for a sync timer, and a button that syncs at once. Both checkboxes start from values
 * stored in a SharedPreferences file, with sync defaulting to on and the timer to off, and each
 * change is written back with apply. Turning sync on runs a DRM check task whose completion
 * reports completed or no-wifi to the host activity and sets the title. Turning it off clears two
 * stored flags, unchecks the timer and reports disabled. Every handler casts the context to
 * AssetListActivity, so the host must be one.
 */
package com.ralrelix.assetreader.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.loader.DrmCheckTask;
import com.ralrelix.assetreader.loader.TaskCallback;

public final class SyncPopup extends PopupWindow {
    /**
     * Codes passed to updateSyncState on the host activity. The enable handler uses completed,
     * no-wifi and disabled.
     */
    public static int STATE_COMPLETED = 1;
    public static int STATE_IN_PROGRESS = 2;
    public static int STATE_INTERRUPTED = 3;
    public static int STATE_NO_WIFI = 4;
    public static int STATE_DISABLED = 5;

    public Context context;

    private CheckBox enableCheckBox;
    private CheckBox timerCheckBox;
    private TextView immediateButton;

    public TextView titleView;
    private TextView messageView;
    public ImageView imageView;

    private SharedPreferences prefs;

    public SyncPopup(Context context, String message) {
        super(context);
        this.context = context;

        View view = View.inflate(context, R.layout.reader_sync_popu_layout, null);
        setContentView(view);

        titleView = view.findViewById(R.id.syncPopuTitle);
        messageView = view.findViewById(R.id.syncPopuMessage);
        imageView = view.findViewById(R.id.syncImage);
        enableCheckBox = view.findViewById(R.id.enableSyncChkbox);
        timerCheckBox = view.findViewById(R.id.syncTimerChkbox);
        immediateButton = view.findViewById(R.id.syncImmediateBtn);

        messageView.setText(message);

        imageView.setBackground(null);
        // Mode 0 opens the preference file as private to the app.
        prefs = context.getSharedPreferences(ActionBar$1.split("", 81), 0);
        // When nothing is stored yet, sync reads as enabled and the timer as disabled.
        boolean enableSync = prefs.getBoolean(ActionBar$1.split("", -42), true);
        boolean syncTimerChecked = prefs.getBoolean(ActionBar$1.split("", 42), false);
        // Checked states are restored before the listeners are attached below, so restoring them
        // neither starts a check task nor dismisses the popup.
        if (syncTimerChecked) {
            timerCheckBox.setChecked(true);
        }
        if (enableSync) {
            enableCheckBox.setChecked(true);
        }

        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    prefs.edit().putBoolean(ActionBarDrawerToggle$2.startsWith(5, ""), true).apply();
                    try {
                        DrmCheckTask drmtask = new DrmCheckTask();
                        drmtask.addListener(new TaskCallback() {
                            @Override
                            public void onComplete() {
                                // drmReady decides the outcome: true reports completed, and false
                                // is reported as no wifi.
                                if (drmtask.drmReady) {
                                    ((AssetListActivity)context).updateSyncState(SyncPopup.STATE_COMPLETED);

                                    titleView.setText(context.getString(R.string.cloud_sync_completed));
                                } else {
                                    ((AssetListActivity)context).updateSyncState(SyncPopup.STATE_NO_WIFI);

                                    titleView.setText(context.getString(R.string.cloud_sync_no_wifi));
                                }
                            }
                        });
                        drmtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    prefs.edit().putBoolean(ActionBarDrawerToggle$2.startsWith(135, ""), false).apply();
                    prefs.edit().putBoolean(ActionBarDrawerToggle$2.startsWith(1, ""), false).apply();
                    // If the timer was checked, this fires the timer listener, which writes its
                    // own preference and calls onSyncTimerChanged on the activity.
                    timerCheckBox.setChecked(false);
                    ((AssetListActivity)context).updateSyncState(SyncPopup.STATE_DISABLED);
                }
                // The popup closes right after either toggle, without waiting for the check task
                // to complete.
                SyncPopup.this.dismiss();
            }
        });

        // Unlike the enable box, toggling the timer leaves the popup open.
        timerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    prefs.edit().putBoolean(ActionBar$1.split("", 5), true).apply();
                } else {
                    prefs.edit().putBoolean(ActionBar$1.split("", 53), false).apply();
                }

                ((AssetListActivity)context).onSyncTimerChanged();
            }
        });

        // Hands the sync to the activity and closes, without touching any stored setting.
        immediateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AssetListActivity)context).syncNow();

                SyncPopup.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
