/*
 * Draws the top-shadow drawable over the item at position 0, spanning the RecyclerView's width
 * inside its padding. The shadow's bottom sits on that child's bottom edge and it extends upward
 * by its intrinsic height, so it overlaps the first item rather than the one below. No item
 * offsets are reserved for it.
 */
package com.ralrelix.assetbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TopShadowDecoration extends RecyclerView.ItemDecoration {
    private final Drawable shadow;

    public TopShadowDecoration(Context context) {
        this.shadow = context.getResources().getDrawable(R.drawable.asset_bg_topshadow);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (lp.getViewPosition() == 0) {
                int top = child.getBottom() - this.shadow.getIntrinsicHeight();
                int bottom = child.getBottom();
                this.shadow.setBounds(left, top, right, bottom);
                this.shadow.draw(c);
            }
        }
    }
}
