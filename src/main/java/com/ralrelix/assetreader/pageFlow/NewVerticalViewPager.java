package com.ralrelix.assetreader.pageFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralrelix.assetreader.cache.PageCache;
import com.ralrelix.domain.Asset;

import java.util.ArrayList;
import java.util.List;

/**
 * The flow reader's pager: pages turn by a vertical swipe. Swiping can be turned off, or let
 * only up (TOP) or only down (DOWN) while a zoomed page sits at an edge.
 */
public class NewVerticalViewPager extends ViewPager {
    public enum SwipeDirection {
        ALL, NONE, TOP, DOWN
    }

    static int pageWidth;
    static int pageHeight;

    private boolean canScroll = true;
    private SwipeDirection swipeDirection = SwipeDirection.ALL;
    private Asset asset;
    private float downY;

    public NewVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // undo the horizontal slide and slide the page vertically instead
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    // the size of the page on show, kept for the zoomed pages
    public static void updatePageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
    }

    // the cache hands this pager the book's page bitmaps as they load, from the page on show
    public final void setAsset(Asset asset) {
        this.asset = asset;
        PageCache.getInstance().setViewPager(this);
        setCurrentPage(getCurrentItem());
    }

    // the cache keeps the page on show and those beside it
    public final void setCurrentPage(int page) {
        PageCache.getInstance().setCurrentPage(page);
        List<Integer> pages = new ArrayList<Integer>();
        for (int i = page - 1; i <= page + 1; i++) {
            if (i >= 0 && i < asset.getOpf().pages.size()) {
                pages.add(i);
            }
        }
        PageCache.getInstance().setKeepPages(pages);
        PageCache.getInstance().preloadPages();
    }

    public final void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public final void setSwipeDirection(SwipeDirection swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    private boolean allowed(MotionEvent ev) {
        if (!canScroll || swipeDirection == SwipeDirection.NONE) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        float dy = ev.getY() - downY;
        return swipeDirection == SwipeDirection.ALL
                || (swipeDirection == SwipeDirection.TOP && dy < 0)
                || (swipeDirection == SwipeDirection.DOWN && dy > 0);
    }

    // the pager itself moves horizontally: its events have x and y swapped
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!allowed(ev)) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onTouchEvent(swapXY(ev));
    }
}
