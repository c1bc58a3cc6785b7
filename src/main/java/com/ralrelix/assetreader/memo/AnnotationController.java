/*
 * Contract for placing, moving, hit-testing, drawing and deleting bitmap stamps on a page view.
 * Touch methods take the page view and a MotionEvent. saveAnnotation and updateAnnotation store a
 * stamp's current state, and setEnabled controls whether new stamps can be created.
 */
package com.ralrelix.assetreader.memo;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.ralrelix.assetreader.pageRender.PageImageView;
import com.ralrelix.domain.draw.BitmapStamp;

/**
 * 用途：图章标注的控制接口
 */
public interface AnnotationController {
    BitmapStamp findAnnotationAt(View view, MotionEvent event);

    void setIconIndex(int iconIndex);

    void setViewSize(int viewW, int viewH);

    void drawAnnotations(Canvas canvas, PageImageView pageImageView, int offsetX);

    void moveAnnotation(View pageView, MotionEvent event, BitmapStamp activeStroke);

    void updateAnnotation(BitmapStamp activeStroke);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    BitmapStamp createAnnotation(View view, MotionEvent event);

    void clearAnnotations();

    void removeAnnotation(BitmapStamp annotation);

    void saveAnnotation(BitmapStamp activeStroke);
}
