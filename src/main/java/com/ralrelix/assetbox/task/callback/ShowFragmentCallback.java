/*
 * Opens a SelectionFragment for the URL produced by an EncryptedUrlTask. One transaction removes
 * any fragment found under one tag, joins the back stack and adds the new fragment under a tag
 * from a separate startsWith call. The transaction is committed only while the activity is not
 * finishing.
 */
package com.ralrelix.assetbox.task.callback;

import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.assetbox.AssetBoxActivity;
import com.ralrelix.assetbox.menu.SelectionFragment;
import com.ralrelix.assetbox.task.EncryptedUrlTask;
import com.ralrelix.assetboxbasic.task.TaskCallback;

import java.lang.ref.WeakReference;

public final class ShowFragmentCallback implements TaskCallback {

    private final WeakReference<AssetBoxActivity> activityRef;
    private final EncryptedUrlTask resultInfo;

    public ShowFragmentCallback(AssetBoxActivity activity, EncryptedUrlTask metaHolder) {
        activityRef = new WeakReference<>(activity);
        resultInfo = metaHolder;
    }

    @Override
    public final void onComplete() {
        if (activityRef.get() != null && resultInfo != null) {
            AssetBoxActivity activity = activityRef.get();
            String url = resultInfo.url;
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            Fragment prev = activity.getFragmentManager().findFragmentByTag(ActionBarDrawerToggle$2.startsWith(3, ""));
            // Removing the earlier fragment in the same transaction keeps repeated calls from
            // stacking several copies.
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            SelectionFragment fragment = SelectionFragment.newInstance();
            // Set before the fragment is added so it has the URL when shown; it may be null if the
            // task produced none.
            fragment.url = url;
            ft.add(fragment, ActionBarDrawerToggle$2.startsWith(4, ""));
            // When the activity is finishing, the transaction is simply dropped, avoiding a commit
            // on a screen that is going away.
            if (!activity.isFinishing()) {
                ft.commit();
            }
        }
    }
}
