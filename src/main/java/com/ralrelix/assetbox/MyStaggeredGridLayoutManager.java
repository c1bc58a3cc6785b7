/*
 * Staggered grid layout manager that catches an IndexOutOfBoundsException thrown during child
 * layout and prints its stack trace, so that layout pass ends early instead of crashing.
 */
package com.ralrelix.assetbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public MyStaggeredGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Always passes 1, StaggeredGridLayoutManager.VERTICAL, as the orientation; the orientation
     * argument is not read.
     */
    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, 1);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
