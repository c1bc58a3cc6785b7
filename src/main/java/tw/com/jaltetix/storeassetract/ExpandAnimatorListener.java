/*
 * Recolours the navigation toolbar as the listened animation starts: the button section takes the
 * current category colour, then applyCategoryColors refreshes the category buttons; the end
 * callback only defers to the adapter.
 */
package tw.com.jaltetix.storeassetract;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    final NavigationToolBar toolBar;
    final Animator sourceAnimator;

    ExpandAnimatorListener(NavigationToolBar toolBar, Animator sourceAnimator) {
        this.toolBar = toolBar;
        this.sourceAnimator = sourceAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        toolBar.navButtonSection.setBackgroundColor(toolBar.getCurrentColor());
        toolBar.applyCategoryColors();
        super.onAnimationStart(sourceAnimator);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
    }
}
