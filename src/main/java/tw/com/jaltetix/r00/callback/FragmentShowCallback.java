/*
 * Once an EncryptedUrlTask is done, shows a new AssetFragment on the host activity carrying the
 * task's encryptedUrl. It does this in one fragment transaction that first drops any fragment
 * already held under the lookup tag.
 */
package tw.com.jaltetix.r00.callback;

import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.appcompat.app.ActionBar$1;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.EncryptedUrlTask;
import tw.com.jaltetix.storeassetract.AssetFragment;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;

public final class FragmentShowCallback implements DismissCallback
{
    private final EncryptedUrlTask assetCallback;
    private final WeakReference<HostActivity> activityRef;
    public FragmentShowCallback(EncryptedUrlTask task, HostActivity activity)
    {
        assetCallback = task;
        activityRef = new WeakReference<>(activity);
    }
    @Override
    public final void onDismiss()
    {
        if (activityRef.get() != null)
        {
            HostActivity activity = activityRef.get();
            EncryptedUrlTask assetCallback = this.assetCallback;
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            // Both tags come from ActionBar$1.split, and a fragment found here is removed in the
            // same transaction that adds the new one.
            Fragment prev = activity.getFragmentManager().findFragmentByTag(ActionBar$1.split("", 39));
            if (prev != null)
                ft.remove(prev);

            ft.addToBackStack(null);
            activity.assetFragment = AssetFragment.newInstance();
            // Set before the commit, so the URL is in place when the fragment's lifecycle starts.
            activity.assetFragment.encryptedUrl = assetCallback.encryptedUrl;
            ft.add(activity.assetFragment, ActionBar$1.split("", -45));
            // When the activity is finishing the transaction is never committed, though
            // assetFragment has already been replaced.
            if (!activity.isFinishing())
                ft.commit();
        }
    }
}
