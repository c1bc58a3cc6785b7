/*
 * A StaggeredGridLayoutManager that turns off predictive item animations and catches
 * IndexOutOfBoundsException during child layout, printing the stack trace instead of letting it
 * propagate.
 */
package tw.com.jaltetix.storeassetract;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class NpaStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * The orientation argument is not used: the layout is always vertical.
     */
    public NpaStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, StaggeredGridLayoutManager.VERTICAL);
    }

    public NpaStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false tells RecyclerView not to run the pre-layout pass used for predictive
     * animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Index errors during layout are logged and ignored
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
