package com.ralrelix.assetreader.pageRender;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * The page reader's pager of page images; refresh() shows the bitmaps that the page cache has
 * just loaded.
 */
public abstract class BasePageView extends ViewPager {
    public BasePageView(Context context) {
        super(context);
    }

    public abstract void loadVisiblePages();

    public final void refresh() {
        loadVisiblePages();
    }
}
