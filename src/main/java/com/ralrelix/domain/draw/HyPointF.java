package com.ralrelix.domain.draw;

import android.graphics.PointF;

/** A point of a stroke with the pen width at that point. */
public class HyPointF extends PointF {
    public float width;

    public HyPointF(float x, float y, float width) {
        super(x, y);
        this.width = width;
    }
}
