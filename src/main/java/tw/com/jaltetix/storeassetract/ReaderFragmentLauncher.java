/*
 * Opens the web reader once a ReaderUrlTask finishes. Registered on that task as its
 * DismissCallback, onDismiss removes any fragment found under one tag and builds a WebReaderDialog
 * from the task's url and offline flag. It sizes the dialog to the host's content view and adds it
 * in a single back-stacked transaction. The host is held weakly, so nothing happens once it has
 * been collected.
 */
package tw.com.jaltetix.storeassetract;

import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.appcompat.app.ActionBar$1;

import java.lang.ref.WeakReference;

public final class ReaderFragmentLauncher implements DismissCallback {

    private ReaderUrlTask urlTask;
    private WeakReference<HostActivity> activityRef;


    public ReaderFragmentLauncher(HostActivity activity, ReaderUrlTask urlTask) {
        this.activityRef = new WeakReference<HostActivity>(activity);
        this.urlTask = urlTask;
    }

    @Override public void onDismiss() {
        if (activityRef.get() != null) {
            HostActivity parent = activityRef.get();
            ReaderUrlTask urlTask = this.urlTask;
            FragmentTransaction fragmentTransaction = parent.getFragmentManager().beginTransaction();
            Fragment prev = parent.getFragmentManager().findFragmentByTag(ActionBar$1.split("", -111));
            if (null != prev) {
                fragmentTransaction.remove(prev);
            }

            fragmentTransaction.addToBackStack(null);

            // Create and show the dialog.
            WebReaderDialog fragment = WebReaderDialog.newInstance();
            fragment.url = urlTask.url;
            fragment.closeButtonVisible = urlTask.offline;
            // The size is read from contentView when the task finishes, and the dialog applies it
            // to its window in onResume.
            int width = parent.contentView.getWidth();
            int height = parent.contentView.getHeight();
            fragment.width = width;
            fragment.height = height;
            fragmentTransaction.add(fragment, ActionBar$1.split("", 7));
            // If canCommitFragments is false, the transaction is never committed, so the dialog is
            // not shown for this task.
            if (parent.canCommitFragments()) {
                fragmentTransaction.commit();
            }
        }
    }
}
