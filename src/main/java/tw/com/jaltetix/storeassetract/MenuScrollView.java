/*
 * Adds an on/off switch to ScrollView scrolling: while it is disabled, touch interception and
 * touch handling both return false, so the view neither steals touches from its children nor
 * scrolls.
 */
package tw.com.jaltetix.storeassetract;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MenuScrollView extends ScrollView {
    private boolean scrollingEnabled = true;

    public MenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enable) {
        scrollingEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return scrollingEnabled && super.onTouchEvent(me);
    }

}
