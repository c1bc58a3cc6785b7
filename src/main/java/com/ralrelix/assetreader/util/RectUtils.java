/*
 * fitCenter returns a copy of rect moved onto the center of container and scaled evenly about that
 * center until it just fits, growing or shrinking as needed; neither argument is changed.
 */
package com.ralrelix.assetreader.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Rect的布局工具类
 */
public final class RectUtils
{

    /**
     * 将rect移到container中心并按比例缩放以适应container
     */
    public static RectF fitCenter(RectF rect, RectF container) {
        RectF result = new RectF(rect);
        RectF target = new RectF(container);
        PointF targetSize = new PointF(target.centerX(), target.centerY());
        PointF demSize = new PointF(result.centerX(), result.centerY());
        result.offset(targetSize.x - demSize.x, targetSize.y - demSize.y);

        float scale = 0;

        boolean h;
        // The tighter side sets the scale. 200x100 in 100x100 has ratio 0.5, below 1, so scale 2
        // yields 100x50; 50x50 gives scale 0.5 and grows to 100x100.
        if (result.height() / result.width() > target.height()
                        / target.width()) {
                h = true;
        } else {
                h = false;
        }
        if (h) {
                scale = result.height() / target.height();
        } else {
                scale = result.width() / target.width();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(1 / scale, 1 / scale, targetSize.x, targetSize.y);
        matrix.mapRect(result);

        return result;
}

   }
