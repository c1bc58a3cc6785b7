package tw.com.jaltetix.storeassetract;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import tw.com.jaltetix.r00.storeassetract.RelativeVideoAssetSlideMenu;

/**
 * A video menu that has slid out is removed from the store.
 */
public final class VideoMenuRemover extends AnimatorListenerAdapter {
    private final RelativeVideoAssetSlideMenu menu;

    public VideoMenuRemover(RightSlideMenuHolder holder, RelativeVideoAssetSlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.destroy();
    }
}
