package tw.com.jaltetix.store2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The store screen's drawers: the libraries (StorePanel) at its left edge, a chosen book's or
 * video's menus at its right edge.
 */
public final class StoreDrawerLayout extends DrawerLayout {
    public StoreDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
