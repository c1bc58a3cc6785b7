/*
 * Checks which drags NewVerticalViewPager takes under each swipe setting. The takes helper presses
 * at y=100, moves to a new y and returns what the move event reports. A move to 50 drags upward
 * and a move to 150 drags downward.
 */
package com.ralrelix.assetreader.pageFlow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// RalrelixApplication stops at the database (a hidden library name): see ApplicationTest
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewVerticalViewPagerTest {

    // a touch going down from y=100 to the given y
    private static boolean takes(NewVerticalViewPager pager, float toY) {
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // Only the move's return value counts; the press just sets the starting point.
        return pager.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
    }

    @Test
    public void aZoomedPageAtAnEdgeLetsTheSwipeGoOnlyOneWay() {
        NewVerticalViewPager pager = new NewVerticalViewPager(RuntimeEnvironment.getApplication(), null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Gives the pager a 100 by 200 area.
        pager.layout(0, 0, 100, 200);
        // With no setting made, an upward drag is taken.
        assertTrue(takes(pager, 50));

        pager.setSwipeDirection(NewVerticalViewPager.SwipeDirection.TOP);
        // TOP refuses the downward drag to 150.
        assertFalse(takes(pager, 150));

        pager.setSwipeDirection(NewVerticalViewPager.SwipeDirection.DOWN);
        // DOWN refuses the upward drag to 50.
        assertFalse(takes(pager, 50));

        pager.setSwipeDirection(NewVerticalViewPager.SwipeDirection.NONE);
        // NONE refuses the drag as well.
        assertFalse(takes(pager, 150));

        pager.setSwipeDirection(NewVerticalViewPager.SwipeDirection.ALL);
        // Even with ALL restored, setCanScroll(false) makes the pager take nothing.
        pager.setCanScroll(false);
        assertFalse(takes(pager, 150));
    }
}
