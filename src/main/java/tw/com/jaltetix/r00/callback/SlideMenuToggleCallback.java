/*
 * Completes a toggle on an asset slide menu: when the menu's checkTask reports a positive result,
 * the expanded flag flips and the view is refreshed.
 */
package tw.com.jaltetix.r00.callback;

import com.jaltetix.drm.agent.request.ResultCallback;

import java.lang.ref.WeakReference;

import tw.com.jaltetix.r00.storeassetract.RelativeAssetSlideMenu;

public final class SlideMenuToggleCallback implements ResultCallback {
    private final WeakReference<RelativeAssetSlideMenu> menuRef;

    public SlideMenuToggleCallback(RelativeAssetSlideMenu menu) {
        menuRef = new WeakReference<RelativeAssetSlideMenu>(menu);
    }

    @Override
    public void onFinished() {

        if (menuRef.get() != null) {
            RelativeAssetSlideMenu menu = menuRef.get();
            // A missing task or result counts as failure and leaves the state unchanged.
            if (menu.checkTask != null && menu.checkTask.collectResult != null) {
                if (menu.checkTask.collectResult.isResult()) {
                    menu.expanded = !menu.expanded;
                    menu.updateState();
                }
            }

            // Cleared on every completion, success or not, as long as the menu is still reachable.
            menu.checkTask = null;
        }
    }
}
