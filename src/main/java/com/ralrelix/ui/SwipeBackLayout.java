/*
 * Follows a single drag. onInterceptTouchEvent records the down point and claims the gesture once
 * it moves far enough towards dragEdge. onTouchEvent moves the layout by dragged() and, on
 * release, weighs distance and speed to either call the finish listener or snap back.
 */
package com.ralrelix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

/**
 * A layout that is dragged off towards its drag edge (BOTTOM: down): dragged past a third of
 * its size it is finished (its listener is told), else it goes back. With fling-back on, a
 * quick fling that way finishes it too.
 */
public class SwipeBackLayout extends FrameLayout {
    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface FinishListener {
        void onSwipeFinish();
    }

    private static final float FLING_SPEED = 2000f;
    /**
     * TOP unless setDragEdge changes it.
     */
    private DragEdge dragEdge = DragEdge.TOP;
    private boolean enableFlingBack = true;
    private FinishListener finishListener;
    private float downX;
    private float downY;
    private VelocityTracker velocity;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnableFlingBack(boolean enableFlingBack) {
        this.enableFlingBack = enableFlingBack;
    }

    public void setSwipeFinish(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    // how far the layout has been dragged towards its edge, never below 0
    private float dragged(MotionEvent ev) {
        // Uses raw screen coordinates, so the layout's own translation does not skew the distance;
        // e.g. BOTTOM, down at y=100, move to y=160 gives 60, while moving up gives 0.
        switch (dragEdge) {
            case LEFT:
                return Math.max(0, downX - ev.getRawX());
            case RIGHT:
                return Math.max(0, ev.getRawX() - downX);
            case TOP:
                return Math.max(0, downY - ev.getRawY());
            default:
                return Math.max(0, ev.getRawY() - downY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            // The down goes to the children; this only records where it began.
            return false;
        }
        // A move more than 16 px towards the edge takes the rest of the gesture from the children.
        return ev.getAction() == MotionEvent.ACTION_MOVE && dragged(ev) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        float distance = dragged(ev);
        boolean horizontal = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // LEFT and TOP move the layout negatively, e.g. LEFT with down at x=300 and now
                // x=250 gives translationX -50.
                float toward = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.TOP ? -distance : distance;
                if (horizontal) {
                    setTranslationX(toward);
                } else {
                    setTranslationY(toward);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                // Pixels per second, with the sign flipped for LEFT and TOP so a positive speed
                // points towards the edge.
                float speed = (horizontal ? velocity.getXVelocity() : velocity.getYVelocity()) * (dragEdge == DragEdge.LEFT || dragEdge == DragEdge.TOP ? -1 : 1);
                // Released so the next gesture obtains a fresh tracker.
                velocity.recycle();
                velocity = null;
                float size = horizontal ? getWidth() : getHeight();
                // E.g. a height of 900 finishes past 300 px, or on a fling above 2000 px/s when
                // fling-back is on; a finish leaves the translation where it is.
                if (distance > size / 3 || enableFlingBack && speed > FLING_SPEED) {
                    if (finishListener != null) {
                        finishListener.onSwipeFinish();
                    }
                } else {
                    // Snaps back at once, without animation.
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            default:
                return true;
        }
    }
}
