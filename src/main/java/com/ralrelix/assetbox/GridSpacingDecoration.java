/*
 * Shifts each grid item sideways by a per-column amount, so the outer edges and the gaps between
 * columns can differ. Offsets are computed once in the constructor and looked up by the holder's
 * position field modulo the layout's span count; rows of other holder types get no offset.
 */
package com.ralrelix.assetbox;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private Map<Integer, Integer> offsets = new HashMap();

    /**
     * offset[0] = n and offset[i] = offset[i-1] + interval - m. With interval 22, n 45, m 45 and 3
     * columns the offsets are 45, 22 and -1.
     */
    public GridSpacingDecoration(int interval, int n, int m, int columns) {
        int offset = 0;
        for (int i = 0; i < columns; i++) {
            offset = (i == 0 ? n : interval) - ((i == 0 ? 0 : m) - offset);
            this.offsets.put(i, offset);
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof AssetBoxDetailViewHolder) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = ((AssetBoxDetailViewHolder) holder).position % spanCount;
            // Setting left to the offset and right to its negation moves the item sideways without
            // changing the width it is given.
            outRect.left = this.offsets.get(Integer.valueOf(column)).intValue();
            outRect.right = this.offsets.get(Integer.valueOf(column)).intValue() * -1;
        } else if (holder instanceof AssetBoxItemViewHolder) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = ((AssetBoxItemViewHolder) holder).position % spanCount;
            outRect.left = this.offsets.get(Integer.valueOf(column)).intValue();
            outRect.right = this.offsets.get(Integer.valueOf(column)).intValue() * -1;
        }
    }
}
