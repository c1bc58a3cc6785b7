/*
 * Spaces items in a StaggeredGridLayoutManager grid by shifting each book item sideways by a
 * per-span amount computed once in the constructor, and adds fixed top and bottom gaps.
 * getItemOffsets looks up the shift by the item's span index, and view holders of any other type
 * get no offsets.
 */
package tw.com.jaltetix.storeassetract;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.HashMap;
import java.util.Map;

public final class GridItemDecoration extends RecyclerView.ItemDecoration {
    private Map<Integer, Integer> spanOffsets = new HashMap<>();
    private int topOffset;
    private int bottomOffset;

    /**
     * set up spacing for grid
     */
    public GridItemDecoration(int width, int firstWidth, int horizontalSpace, int spanCount, int top, int bottom) {
        super();
        topOffset = top;
        bottomOffset = bottom;

        int lastOffset = 0;
        // Each span's offset is its width minus whatever remains of horizontalSpace after the
        // previous span's offset. For example, firstWidth 10, width 20, horizontalSpace 16 and
        // three spans give 10, then 20-(16-10)=14, then 20-(16-14)=18.
        for (int i = 0; i < spanCount; i++) {
            int offsetWidth = (i == 0) ? firstWidth : width;
            int hidden = (i == 0) ? 0 : (horizontalSpace - lastOffset);
            int offset = offsetWidth - hidden;
            spanOffsets.put(i, offset);
            lastOffset = offset;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, v, parent, state);

        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(v);
        // only these item view holders get offsets
        if (!(viewHolder instanceof BookGridAdapter.ItemViewHolder) &&
                !(viewHolder instanceof BookListAdapter.ItemViewHolder) &&
                !(viewHolder instanceof BookShelfAdapter.ItemViewHolder)) {
            return;
        }

        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager and throws
        // ClassCastException for any other layout manager.
        StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) parent.getLayoutManager();
        int spanCount = slm.getSpanCount();
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        int spanIndex = lp.getSpanIndex() % spanCount;

        Integer offset = spanOffsets.get(spanIndex);
        if (offset != null) {
            outRect.left = offset;
            // Setting left to the offset and right to its negation moves the item sideways by that
            // amount while keeping the total horizontal space it takes unchanged.
            outRect.right = offset * -1;
            outRect.top = topOffset;
            outRect.bottom = bottomOffset;
        }
    }

}
