/*
 * Finishes a like toggle on a video slide menu, flipping the liked flag and refreshing the like
 * state only when lendTask's result is positive.
 */
package tw.com.jaltetix.r00.callback;

import com.jaltetix.drm.agent.request.ResultCallback;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.storeassetract.RelativeVideoAssetSlideMenu;

public final class VideoSlideMenuToggleCallback implements ResultCallback {
    private final WeakReference<RelativeVideoAssetSlideMenu> menuRef;

    public VideoSlideMenuToggleCallback(RelativeVideoAssetSlideMenu menu) {
        menuRef = new WeakReference<RelativeVideoAssetSlideMenu>(menu);
    }

    @Override
    public void onFinished() {
        if (menuRef.get() != null) {
            RelativeVideoAssetSlideMenu menu = menuRef.get();
            // Without a task or a collected result, the flag is not touched.
            if (menu.lendTask != null && menu.lendTask.collectResult != null) {
                if (menu.lendTask.collectResult.isResult()) {
                    menu.liked = !menu.liked;
                    menu.updateLikeState();
                }
            }

            // The task reference is dropped after each completion regardless of outcome, provided
            // the menu still exists.
            menu.lendTask = null;
        }
    }
}
