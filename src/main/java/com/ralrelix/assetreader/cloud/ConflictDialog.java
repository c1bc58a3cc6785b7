/*
 * Shows a popup listing the pending uploads held by the sync manager, one row per item through
 * SyncConflictAdapter, so the user can pick a resolution for each. The adapter holds an int array
 * of choices with one slot per pending item, created zero-filled here, and zero means no pick yet.
 * Confirm refuses to continue while any slot is zero. Otherwise it dismisses the popup and starts
 * a DRM check task whose callback, an inner class of AssetListActivity, is built with the choices
 * array. The host context must be an AssetListActivity, because the confirm handler casts it
 * outside the try block.
 */
package com.ralrelix.assetreader.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrelix.assetreader.AssetListActivity;
import com.ralrelix.assetreader.R;
import com.ralrelix.assetreader.loader.DrmCheckTask;
import com.ralrelix.cloud.FreehandSData;
import com.ralrelix.cloud.sync.SyncManager;
import com.ralrelix.domain.Asset;

import java.util.List;

public final class ConflictDialog extends PopupWindow {

    private final Context context;
    private SyncConflictAdapter adapter;

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private RecyclerView recyclerView;

    public ConflictDialog(Context context, Asset asset) {
        super(context);
        this.context = context;

        View view = View.inflate(context, R.layout.reader_sync_conflict_popu_layout, null);
        setContentView(view);

        cancelButton = view.findViewById(R.id.cancelBtn);
        confirmButton = view.findViewById(R.id.confirmBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConflictDialog.this.dismiss();
            }
        });

        //apply changes
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is read at click time, so it holds whatever the rows have written into
                // it, and this same array object is handed to the callback.
                int[] choices = adapter.choices;
                // every conflict needs a selection before continuing
                for (int i = 0; i < choices.length; i++) {
                    // Example: with three items and choices {1, 0, 2}, index 1 shows the toast and
                    // the dialog stays open.
                    if (choices[i] == 0) {
                        Toast toast = Toast.makeText(context, context.getString(R.string.cloud_sync_conflict_no_select), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }
                ConflictDialog.this.dismiss();

                AssetListActivity assetListActivity = ((AssetListActivity) context);
                // The dialog is already dismissed, so a failure creating or launching the task is
                // only printed and leaves nothing on screen to retry from.
                try {
                    DrmCheckTask drmtask = new DrmCheckTask();
                    drmtask.addListener(assetListActivity.new ConflictResolveCallback(drmtask, choices));
                    drmtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        });

        // The list is read once, at construction. Its size fixes both the count in the title and
        // the length of the choices array, so items added later get no slot.
        List<FreehandSData> items = SyncManager.getInstance().pendingUploads;

        titleView = view.findViewById(R.id.syncConflictPopuTitle);
        titleView.setText(context.getString(R.string.cloud_sync_conflict_page,String.valueOf(items.size())));
        adapter = new SyncConflictAdapter(context, asset, Glide.with(context));
        adapter.syncItems = items;
        // Java zero-fills a new int array, which is what makes every row start as unselected for
        // the check in the confirm handler.
        adapter.choices = new int[items.size()];

        recyclerView = view.findViewById(R.id.syncConflictRecycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
