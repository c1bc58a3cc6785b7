/*
 * Preview scaling strategy that fills the target surface and lets the preview overflow, cropping
 * the excess. getScore rates a candidate camera size by how much it must be scaled and cropped.
 * scalePreview turns the chosen size into a rectangle centred on the frame.
 */
package com.journeyapps.barcodescanner.a;

import android.graphics.Rect;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

/**
 * This is a scale strategy that scales as much as possible, cropping if necessary.
 */
public class g extends PreviewScalingStrategy {
    private static final String a = "g";

    @Override
    protected final float getScore(Size previewSize, Size surfaceSize) {
        // A zero or negative preview dimension scores 0, which also keeps the divisions below from
        // dividing by zero.
        if (previewSize.width <= 0 || previewSize.height <= 0) {
            return 0f;
        }
        Size scaledPreview = previewSize.scaleCrop(surfaceSize);

        float scaleX = (float) scaledPreview.width / (float) previewSize.width;
        // Upscaling is damped rather than rejected: a preview doubled to 2x gives pow(0.5, 1.1),
        // about 0.47, instead of 2.
        if (scaleX > 1f) {
            // Penalize upscaling
            scaleX = (float) Math.pow(1f / scaleX, 1.1);
        }

        // Prefer cropping less
        float scaleCrop = (float) scaledPreview.width / (float) surfaceSize.width + (float) scaledPreview.height / (float) surfaceSize.height;
        // When the crop exactly matches the surface on both axes, scaleCrop is 1 + 1 = 2, so the
        // factor is 1/4. Larger overflow sums shrink the score quadratically.
        return scaleX * (1f / scaleCrop / scaleCrop);
    }

    @Override
    public final Rect scalePreview(Size previewSize, Size frameSize) {
        Size scaledPreview = previewSize.scaleCrop(frameSize);
        new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(180, "Dgsaq|m!<")).append(previewSize).append(ActionBarDrawerToggle$2.startsWith(93, "f~\f# .& \u007ff")).append(scaledPreview).append(ActionBarDrawerToggle$2.startsWith(22, "-7Oxto&=")).append(frameSize);
        int dx = (scaledPreview.width - frameSize.width) / 2;
        int dy = (scaledPreview.height - frameSize.height) / 2;
        // dx and dy are half the overflow, so the rectangle is centred. A 1200-wide scaled preview
        // in a 1000-wide frame gives dx 100 and spans -100 to 1100.
        return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
    }
}
