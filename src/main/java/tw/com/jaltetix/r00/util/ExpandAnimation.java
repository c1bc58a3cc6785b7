/*
 * Sets the view's layout height on every animation frame and requests a new layout pass.
 */
package tw.com.jaltetix.r00.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// Grows a view up to the given height, then lets it wrap its content
public final class ExpandAnimation extends Animation {
    final View view;
    final int targetHeight;

    public ExpandAnimation(View view, int targetHeight) {
        super();
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: targetHeight 400 at interpolatedTime 0.25 sets height 100; at exactly 1 the
        // fixed height is replaced by WRAP_CONTENT.
        view.getLayoutParams().height = interpolatedTime == 1
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        // Tells the animation framework that the view's bounds change on every frame.
        return true;
    }
}
