package com.ralrelix.assetreader.pageFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.ralrelix.assetreader.ReaderActivity;

/**
 * The frame around the flow reader's page list: while it is disabled the list and its scroll
 * view get no touches; while enabled, the list preloads the pages around the one it stops on.
 */
public class FlowReaderFrameLayout extends FrameLayout {
    private ReaderActivity activity;
    private ReaderListView listView;
    private HorizontalScrollView scrollView;
    private ReaderListAdapter adapter;

    public FlowReaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setActivity(ReaderActivity activity) {
        this.activity = activity;
    }

    public final void setListView(ReaderListView listView, HorizontalScrollView scrollView, ReaderListAdapter adapter) {
        this.listView = listView;
        this.scrollView = scrollView;
        this.adapter = adapter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (isEnabled() && ev.getAction() == MotionEvent.ACTION_UP && adapter != null) {
            adapter.preloadAround(true, -1);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isEnabled() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
