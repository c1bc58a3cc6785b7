package com.ralrelix.assetreader.media;

import android.graphics.Canvas;

import com.ralrelix.assetreader.pageRender.PageImageView;

/**
 * Draws media markers over a page in a PageImageView
 * and finds the marker under a touch point.
 */
public interface PageOverlay {
    /**
     * Implementations compare these; when end exceeds start, drawing adds the gutter width.
     */
    void setViewport(int startPosition, int endPosition);

    void recycle();

    void drawPages(Canvas canvas, PageImageView imageView, int offset);

    MediaMarker findPageAt(float pageX, float pageY, PageImageView owner);
}
