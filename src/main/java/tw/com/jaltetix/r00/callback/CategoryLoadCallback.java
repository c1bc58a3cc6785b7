/*
 * Passes the categories loaded by a NewCategoryTask to the host activity when that task ends,
 * unless the activity has been collected.
 */
package tw.com.jaltetix.r00.callback;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.NewCategoryTask;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;

public final class CategoryLoadCallback implements DismissCallback {
    private final WeakReference<HostActivity> activityRef;
    private NewCategoryTask menuHolder;

    public CategoryLoadCallback(NewCategoryTask menuHolder, HostActivity activity) {
        this.menuHolder = menuHolder;
        activityRef = new WeakReference<HostActivity>(activity);
    }

    @Override
    public void onDismiss() {
        if (activityRef != null && null != activityRef.get()) {
            // The categories field is read at dismissal time, so whatever it holds after the task
            // finishes is shown, null included.
            activityRef.get().showCategories(menuHolder.categories);
        }
    }
}
