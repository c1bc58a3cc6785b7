package com.journeyapps.barcodescanner.a;

import android.graphics.Rect;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.journeyapps.barcodescanner.m;

/**
 * This is a scale strategy that scales as much as possible, cropping if necessary.
 */
public class g extends l {
    private static final String a = "g";

    @Override
    protected final float a(m previewSize, m surfaceSize) {
        // A non-positive preview dimension scores 0, which also keeps the divisions below from
        // dividing by zero.
        if (previewSize.a <= 0 || previewSize.b <= 0) {
            return 0f;
        }
        m scaledPreview = previewSize.b(surfaceSize);

        float scaleX = (float) scaledPreview.a / (float) previewSize.a;
        // Above 1 the ratio is inverted and raised to 1.1, so a 2x upscale scores about 0.47.
        if (scaleX > 1f) {
            // Penalize upscaling
            scaleX = (float) Math.pow(1f / scaleX, 1.1);
        }

        // Prefer cropping less
        float scaleCrop = (float) scaledPreview.a / (float) surfaceSize.a + (float) scaledPreview.b / (float) surfaceSize.b;
        // The crop sum is 2 when the result exactly fills the surface and grows with cropping, and
        // the score falls with its square.
        return scaleX * (1f / scaleCrop / scaleCrop);
    }

    @Override
    public final Rect b(m previewSize, m frameSize) {
        m scaledPreview = previewSize.b(frameSize);
        new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(180, "Dgsaq|m!<")).append(previewSize).append(ActionBarDrawerToggle$2.startsWith(93, "f~\f# .& \u007ff")).append(scaledPreview).append(ActionBarDrawerToggle$2.startsWith(22, "-7Oxto&=")).append(frameSize);
        // Centers the result on the frame: 1200x800 on a 1000x800 frame gives dx 100 and
        // Rect(-100, 0, 1100, 800).
        int dx = (scaledPreview.a - frameSize.a) / 2;
        int dy = (scaledPreview.b - frameSize.b) / 2;
        return new Rect(-dx, -dy, scaledPreview.a - dx, scaledPreview.b - dy);
    }
}
