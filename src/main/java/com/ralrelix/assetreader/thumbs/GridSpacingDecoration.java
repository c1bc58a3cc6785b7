/*
 * Shifts grid thumbnails sideways per column. The constructor precomputes one offset per column,
 * and getItemOffsets applies it as the left inset and its negation as the right inset, so the
 * insets add up to zero.
 */
package com.ralrelix.assetreader.thumbs;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private Map<Integer, Integer> offsets = new HashMap<>();

	/**
	 *
	 * @param margin item gap
	 * @param padding parent padding
	 * @param width current item's width
	 * @param columnCount grid column count
	 */
	public GridSpacingDecoration(int margin, int padding, int width, int columnCount) {

		// Each offset is the external gap minus the internal gap plus the previous offset. With
		// padding 16, margin 8, width 100 and three columns, this gives 16, then 8-(100-16) = -76,
		// then 8-(100+76) = -168.
		int prevOffset = 0;

		for (int i = 0; i < columnCount; i++) {
			int internalGap = i == 0 ? 0 : width;
			int externalGap = i == 0 ? padding : margin;
			int currentOffset = externalGap - (internalGap - prevOffset);
			offsets.put(i, currentOffset);
			prevOffset = currentOffset;
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only thumbnail items are shifted; other holders keep zero insets. The column is the
		// layout position modulo the current span count.
		if (parent.getChildViewHolder(view) instanceof ThumbViewHolder) {
			int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
			int column = parent.getChildLayoutPosition(view) % spanCount;
			outRect.left = offsets.get(column);
			outRect.right = offsets.get(column) * -1;
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
	}
}
