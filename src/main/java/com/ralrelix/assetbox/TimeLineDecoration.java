/*
 * Draws a vertical time-line strip beside grid items and shifts each grid column sideways. The
 * constructor precomputes one horizontal offset per column. onDraw draws the strip, at fixed left
 * and right dimensions, over the full height of each child except position 0, month and date
 * section rows, and TextView children. getItemOffsets finds a detail card's column by removing
 * whole groups from its bound position, then sets that column's offset on the left and its
 * negation on the right, which moves the card without changing its width.
 */
package com.ralrelix.assetbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 书架时间轴
 */
public final class TimeLineDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final Drawable timeLineDrawable;
    private final List<AssetBoxAdapter.SectionItem> dateItems;
    private final List<AssetBoxAdapter.SectionItem> monthItems;
    private final List<Integer> spanSizes;
    /**
     * Column index to horizontal shift, filled once in the constructor.
     */
    private Map<Integer, Integer> columnOffsets = new HashMap<>();

    public TimeLineDecoration(Context context, List<AssetBoxAdapter.SectionItem> dateItems, List<AssetBoxAdapter.SectionItem> monthItems,
                       List<Integer> spanSizes, int leftBound, int horizontalSpacing, int spanCount){
        this.context = context;
        this.timeLineDrawable = context.getResources().getDrawable(R.drawable.asset_box_time_line);
        this.dateItems = dateItems;
        this.monthItems = monthItems;
        this.spanSizes = spanSizes;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int baseMargin = (int) context.getResources().getDimension(R.dimen.asset_box_time_line_bound_shift);
        int offset = 0;
        // Each column after the first adds leftBound minus horizontalSpacing. Example: baseMargin
        // 10, leftBound 20, spacing 8, 3 columns give offsets 10, 22, 34.
        for(int i = 0; i < spanCount; i++) {
            int current = i == 0 ? 0 : horizontalSpacing;
            int spacing = offset - (current - (i == 0 ? baseMargin : leftBound));
            columnOffsets.put(i, spacing);
            offset = spacing;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int postion = params.getViewPosition();
            // Position 0 and section rows get no strip.
            boolean first = postion == 0;
            if(first) continue;
            boolean month = false;
            for(AssetBoxAdapter.SectionItem item : monthItems){
                if(item.position == postion) {
                    month = true;
                    break;
                }
            }
            if(month) continue;
            boolean date = false;
            for(AssetBoxAdapter.SectionItem item : dateItems){
                if(item.position == postion) {
                    date = true;
                    break;
                }
            }
            if(date) continue;
            if(child instanceof TextView) continue;
            // Margins are included so the strip runs on through the gaps between rows.
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = (int) context.getResources().getDimension(R.dimen.asset_box_time_line_bound_left);
            int right = (int) context.getResources().getDimension(R.dimen.asset_box_time_line_bound_right);
            timeLineDrawable.setBounds(left, top, right , bottom);
            timeLineDrawable.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if(viewHolder instanceof AssetBoxDetailViewHolder) {
            int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
            // Uses the position stored during bind, so offsets rely on the holder having been
            // bound.
            int seconds = ((AssetBoxDetailViewHolder) viewHolder).position;
            for(Integer span: spanSizes){
                // Subtracts every group no larger than the remainder. Example: spans [3,4],
                // position 5 gives 2, column 2; position 3 gives 0, column 0.
                if(span > seconds) break;
                seconds -= span;
            }
            int index = seconds % spanCount;
            outRect.left = columnOffsets.get(index);
            // Equal and opposite left and right insets keep the card's width unchanged.
            outRect.right = columnOffsets.get(index) * -1;
        }
    }
}
