package com.journeyapps.barcodescanner.a;

import android.graphics.Rect;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

/**
 * A scale strategy that scales as much as possible without cropping.
 */
public class i extends PreviewScalingStrategy {
    private static final String a = "i";

    @Override
    protected final float getScore(Size previewSize, Size surfaceSize) {
        if (previewSize.width <= 0 || previewSize.height <= 0) {
            return 0f;
        }
        Size scaledPreview = previewSize.scaleFit(surfaceSize);

        float scaleX = (float) scaledPreview.width / (float) previewSize.width;
        if (scaleX > 1f) {
            // Penalize upscaling
            scaleX = (float) Math.pow(1f / scaleX, 1.1);
        }

        float scaleFit = (float) surfaceSize.width / (float) scaledPreview.width * ((float) surfaceSize.height / (float) scaledPreview.height);
        return scaleX * (1f / scaleFit / scaleFit / scaleFit);
    }

    @Override
    public final Rect scalePreview(Size previewSize, Size frameSize) {
        Size scaledPreview = previewSize.scaleFit(frameSize);
        new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(78, "\u001e=5';6#ov")).append(previewSize).append(ActionBarDrawerToggle$2.startsWith(65, "zb\u0010'$*\",sj")).append(scaledPreview).append(ActionBarDrawerToggle$2.startsWith(82, "is\u000348#by")).append(frameSize);
        int dx = (scaledPreview.width - frameSize.width) / 2;
        int dy = (scaledPreview.height - frameSize.height) / 2;
        return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
    }
}
