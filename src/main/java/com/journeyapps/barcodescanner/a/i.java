package com.journeyapps.barcodescanner.a;

import android.graphics.Rect;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.journeyapps.barcodescanner.m;

/**
 * A scale strategy that scales as much as possible without cropping.
 */
public class i extends l {
    private static final String a = "i";

    @Override
    protected final float a(m previewSize, m surfaceSize) {
        if (previewSize.a <= 0 || previewSize.b <= 0) {
            return 0f;
        }
        m scaledPreview = previewSize.a(surfaceSize);

        float scaleX = (float) scaledPreview.a / (float) previewSize.a;
        if (scaleX > 1f) {
            // Penalize upscaling
            scaleX = (float) Math.pow(1f / scaleX, 1.1);
        }

        float scaleFit = (float) surfaceSize.a / (float) scaledPreview.a * ((float) surfaceSize.b / (float) scaledPreview.b);
        return scaleX * (1f / scaleFit / scaleFit / scaleFit);
    }

    @Override
    public final Rect b(m previewSize, m frameSize) {
        m scaledPreview = previewSize.a(frameSize);
        new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(78, "\u001e=5';6#ov")).append(previewSize).append(ActionBarDrawerToggle$2.startsWith(65, "zb\u0010'$*\",sj")).append(scaledPreview).append(ActionBarDrawerToggle$2.startsWith(82, "is\u000348#by")).append(frameSize);
        int dx = (scaledPreview.a - frameSize.a) / 2;
        int dy = (scaledPreview.b - frameSize.b) / 2;
        return new Rect(-dx, -dy, scaledPreview.a - dx, scaledPreview.b - dy);
    }
}
