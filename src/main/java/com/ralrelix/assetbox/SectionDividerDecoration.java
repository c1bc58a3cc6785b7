/*
 * Draws a divider beneath every visible item whose position matches an entry of the given section
 * list, which the pager adapter fills with its footer positions. The list is kept by reference,
 * not copied. Drawing happens in onDrawOver, so the divider is painted on top of the items, and
 * getItemOffsets reserves bottom space on every item.
 */
package com.ralrelix.assetbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;

public final class SectionDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final List<AssetBoxAdapter.SectionItem> sections;

    public SectionDividerDecoration(Context context, List<AssetBoxAdapter.SectionItem> list) {
        this.divider = context.getResources().getDrawable(R.drawable.asset_box_section_divider);
        this.sections = list;
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the RecyclerView's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each visible child is compared against every section entry, so one draw pass costs
            // visible children times sections.
            int viewPos = lp.getViewPosition();
            boolean found = false;
            Iterator iterator = this.sections.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                AssetBoxAdapter.SectionItem section = (AssetBoxAdapter.SectionItem) iterator.next();
                if (section.position == viewPos) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // The divider starts just below the child's bottom margin and extends downward by
                // its intrinsic height.
                int top = child.getBottom() + lp.bottomMargin;
                int bottom = this.divider.getIntrinsicHeight() + top;
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, section or not, gets a bottom offset equal to the divider's intrinsic width.
        outRect.set(0, 0, 0, this.divider.getIntrinsicWidth());
    }
}
