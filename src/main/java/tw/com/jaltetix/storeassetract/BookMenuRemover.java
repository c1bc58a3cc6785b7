package tw.com.jaltetix.storeassetract;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import tw.com.jaltetix.r00.storeassetract.RelativeAssetSlideMenu;

/**
 * A book menu that has slid out is removed from the store.
 */
public final class BookMenuRemover extends AnimatorListenerAdapter {
    private final RelativeAssetSlideMenu menu;

    public BookMenuRemover(LeftSlideMenuHolder holder, RelativeAssetSlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((android.view.ViewGroup) menu.getParent()).removeView(menu);
    }
}
