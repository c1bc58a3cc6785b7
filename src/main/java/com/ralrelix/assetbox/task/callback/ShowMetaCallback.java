/*
 * Fills the activity's menu fragment with asset metadata once an AssetMetaTask completes. It acts
 * only when the activity is reachable, the metadata is non-null and the menu fragment is added and
 * visible. It hides the fragment's progress, picks the action button label from the vendor type or
 * the summed copy counts, shows an available or reserve count, and attaches a click listener bound
 * to the fragment and the metadata.
 */
package com.ralrelix.assetbox.task.callback;

import android.view.View;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.assetbox.AssetBoxActivity;
import com.ralrelix.assetbox.R;
import com.ralrelix.assetbox.menu.MenuFragment;
import com.ralrelix.assetbox.task.AssetMetaTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;
import com.ralrelix.domain.AssetMeta;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ShowMetaCallback implements TaskCallback {

    private final AssetMetaTask metaHolder;
    private final WeakReference<AssetBoxActivity> activityRef;

    public ShowMetaCallback(AssetBoxActivity activity, AssetMetaTask metaHolder) {
        this.metaHolder = metaHolder;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onComplete() {
        if (activityRef.get() != null && metaHolder.meta != null) {
            AssetBoxActivity activity = activityRef.get();
            AssetMeta meta = metaHolder.meta;
            if (activity.menuFragment != null && activity.menuFragment.isAdded() && activity.menuFragment.isVisible()) {
                MenuFragment fragment = activity.menuFragment;
                fragment.meta = meta;
                fragment.progressView.setVisibility(View.GONE);
                if (meta != null) {
                    // Buy mode applies when the vendor type equals a string from
                    // ActionBar$1.split; the button then reads buy and copy counts do not affect
                    // its label.
                    boolean isBuyMode = ActionBar$1.split("", 171).equals(fragment.vendorInfo.type);
                    int index = 0;
                    if (isBuyMode) {
                        fragment.actionButton.setText(R.string.box_menu_buy);
                        fragment.actionButton.setVisibility(View.VISIBLE);
                    } else {
                        int available;
                        int total;
                        // Sums available and total over every copy entry; a non-numeric count
                        // throws NumberFormatException out of onComplete. Example: entries
                        // (available 1, copy 2) and (0, 3) give available 1, total 5.
                        if (fragment.meta != null && fragment.meta.getCopies() != null) {
                            List<AssetMeta.Copies> copies = fragment.meta.getCopies();
                            int size = copies.size();
                            available = 0;
                            total = 0;
                            for (int i = 0; i < size; i++) {
                                available += Integer.valueOf(copies.get(i).getAvailable()).intValue();
                                total += Integer.valueOf(copies.get(i).getCopy()).intValue();
                            }
                        } else {
                            available = 0;
                            total = 0;
                        }
                        // Branches are tried in order: a negative total or available>0 with
                        // total>0 gives borrow, total 0 gives cannot-borrow, available 0 with
                        // total>0 gives reserve. Example: available 0, total 5 gives reserve;
                        // combinations matching no branch leave the button as it was.
                        if (total < 0) {
                            fragment.actionButton.setText(R.string.box_menu_borrow);
                            fragment.actionButton.setVisibility(View.VISIBLE);
                        } else if (available > 0 && total > 0) {
                            fragment.actionButton.setText(R.string.box_menu_borrow);
                            fragment.actionButton.setVisibility(View.VISIBLE);
                        } else if (available >= 0 && total == 0) {
                            fragment.actionButton.setText(R.string.box_menu_can_not_borrow);
                            fragment.actionButton.setVisibility(View.VISIBLE);
                        } else if (available == 0 && total > 0) {
                            fragment.actionButton.setText(R.string.box_menu_reserve);
                            fragment.actionButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // A second pass, run in buy mode too, also sums waiting; index is still 0
                    // because nothing above changes it.
                    if (fragment.meta.getCopies() != null) {
                        int size = fragment.meta.getCopies().size();
                        int available = 0;
                        int waiting = 0;
                        int total = 0;
                        for (; index < size; index++) {
                            AssetMeta.Copies copies = (AssetMeta.Copies) fragment.meta.getCopies().get(index);
                            available += Integer.parseInt(copies.getAvailable());
                            waiting += Integer.parseInt(copies.getWaiting());
                            total += Integer.parseInt(copies.getCopy());
                        }
                        // Example: available 0, total 3, waiting 2 shows the reserve count 2;
                        // available 4 shows available count 4; available 99999 or more, or all
                        // counts zero, hides the text.
                        if (available != 0 || total != 0) {
                            if (available == 0) {
                                fragment.countText.setText(fragment.getString(R.string.box_menu_reserve_count) + " " + String.valueOf(waiting));
                            } else if (available < 99999) {
                                fragment.countText.setText(fragment.getString(R.string.box_menu_available_count) + " " + String.valueOf(available));
                            } else {
                                fragment.countText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            fragment.countText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        fragment.countText.setVisibility(View.INVISIBLE);
                    }
                    // Attached whenever metadata is present, so the button always acts on the
                    // latest meta.
                    fragment.actionButton.setOnClickListener(new MenuFragment.ActionClickListener(fragment, meta));
                }
            }
        }
    }
}
