/*
 * An ImageView that, after drawing its image, lets an optional AnnotationCallback draw onto the
 * same canvas so strokes appear over the picture; with no controller set it is a plain image.
 */
package com.ralrelix.assetreader.cloud;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralrelix.assetreader.draw.AnnotationCallback;

/**
 * 预览图片；
 *
 */
public class PreviewImageView extends ImageView {

    private AnnotationCallback lightPenController;

    public PreviewImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the overlay lands on top of it.
        super.onDraw(canvas);
        if (lightPenController != null) {
            lightPenController.draw(canvas, this);
        }
    }

    public void setLightPenController(AnnotationCallback lightPenController) {
        this.lightPenController = lightPenController;
    }
}
