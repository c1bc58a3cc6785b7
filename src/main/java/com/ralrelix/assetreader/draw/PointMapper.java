package com.ralrelix.assetreader.draw;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Maps a point of the view, inside the rect where a page is shown, to the page's own
 * coordinates (the page's rect).
 */
public final class PointMapper {

    public PointF map(PointF point, RectF pageRect, RectF shownRect) {
        return mapToOriginal(point, pageRect, shownRect);
    }

    public PointF mapToOriginal(PointF point, RectF pageRect, RectF shownRect) {
        float scaleX = pageRect.width() / shownRect.width();
        float scaleY = pageRect.height() / shownRect.height();
        return new PointF(pageRect.left + (point.x - shownRect.left) * scaleX,
                pageRect.top + (point.y - shownRect.top) * scaleY);
    }
}
