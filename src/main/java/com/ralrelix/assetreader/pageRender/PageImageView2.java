package com.ralrelix.assetreader.pageRender;

import android.content.Context;

/**
 * 双页的页面视图：
 * a spread of the page reader: the left and right pages in one image, with each page's size
 * once its bitmap is in the cache.
 */
public class PageImageView2 extends PageImageView {
    // both pages' bitmaps are in place
    public boolean loaded;
    private float[] leftPageSize;
    private float[] rightPageSize;

    public PageImageView2(Context context) {
        super(context);
    }

    public float[] getLeftPageSize() {
        return leftPageSize;
    }

    public void setLeftPageSize(float[] leftPageSize) {
        this.leftPageSize = leftPageSize;
    }

    public float[] getRightPageSize() {
        return rightPageSize;
    }

    public void setRightPageSize(float[] rightPageSize) {
        this.rightPageSize = rightPageSize;
    }
}
