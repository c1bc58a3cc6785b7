/*
 * Extends TapTargetView to remember where the last touch landed, so callers can read those
 * coordinates after a tap. create attaches a full-size instance to the activity's decor view, with
 * the content view as its parent; onTouchEvent stores each event's position before the library
 * handles it, and the two getters return the stored values.
 */
package tw.com.jaltetix.storeassetract;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * tap target with touch event monitor to record touch position
 */
public final class TouchTrackingTapTarget extends TapTargetView {

    private float lastTouchX;
    private float lastTouchY;

    /**
     * Private, so create is the only way to build one, and every instance is added to the window
     * when it is made.
     */
    private TouchTrackingTapTarget(Context context, ViewManager manager, ViewGroup parent, TapTarget target, TapTargetView.Listener listener) {
        super(context, manager, parent, target, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // record last touch position
        lastTouchX = event.getX();
        // The position is recorded before calling super, so it is stored even when the superclass
        // consumes the event; the coordinates are relative to this view, and both read 0 until the
        // first touch.
        lastTouchY = event.getY();

        return super.onTouchEvent(event);
    }

    public static TouchTrackingTapTarget create(Activity activity, TapTarget target, TapTargetView.Listener listener) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup parent = root.findViewById(android.R.id.content);
        TouchTrackingTapTarget view = new TouchTrackingTapTarget(activity, root, parent, target, listener);
        root.addView(view, lp);

        return view;
    }

    public float getMyLastTouchX() {
        return lastTouchX;
    }

    public float getMyLastTouchY() {
        return lastTouchY;
    }
}
