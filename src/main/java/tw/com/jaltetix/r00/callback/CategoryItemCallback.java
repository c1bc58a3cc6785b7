/*
 * Hands an asset-load result, along with the category and reload flag it was started for, to the
 * host activity when the task ends.
 */
package tw.com.jaltetix.r00.callback;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.login.AssetTask;
import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;
import tw.com.jaltetix.r00.storeassetract.category.CategoryItem;

public final class CategoryItemCallback implements DismissCallback {
    private final WeakReference<HostActivity> activityRef;
    private AssetTask assetHolder;
    private CategoryItem category;
    private boolean forceReload;

    public CategoryItemCallback(AssetTask assetHolder, HostActivity activity, CategoryItem category, boolean forceReload) {
        this.assetHolder = assetHolder;
        activityRef = new WeakReference<HostActivity>(activity);
        this.category = category;
        this.forceReload = forceReload;
    }

    @Override
    public void onDismiss() {
        if (activityRef != null && null != activityRef.get()) {
            // The task's asset is read only now, once loading is done, and is passed on even if
            // null; a collected activity gets nothing.
            activityRef.get().showCategoryAssets(assetHolder.asset, category, forceReload);
        }
    }
}
