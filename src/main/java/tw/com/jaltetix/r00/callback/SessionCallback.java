/*
 * Reloads the store through the static HostActivity.reloadStore, but only while the weakly held
 * activity has not been collected.
 */
package tw.com.jaltetix.r00.callback;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;

public final class SessionCallback implements DismissCallback
{
    private final WeakReference<HostActivity> activityRef;
    public SessionCallback(HostActivity activity)
    {
        activityRef = new WeakReference<>(activity);
    }
    @Override
    public final void onDismiss()
    {
        if (activityRef.get() != null)
        {
            activityRef.get();
            // Called on the class, not on the instance fetched above.
            HostActivity.reloadStore();
        }
    }
}
