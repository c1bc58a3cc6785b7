/*
 * ListView subclass whose touch interception simply defers to ListView, and which can be inflated
 * from layout XML through its attribute constructor.
 */
package com.ralrelix.assetreader.pageFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ReaderListView extends ListView {
    public ReaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
