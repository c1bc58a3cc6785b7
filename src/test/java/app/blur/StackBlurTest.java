/*
 * Runs StackBlur directly on a 64 by 64 bitmap, black left of column 32 and white from it on, and
 * checks that the blur keeps the width, mixes values at the boundary and leaves pixels far from it
 * unchanged.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.blur.algorithm.StackBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// RenderScript does nothing under Robolectric: the cover blur's own fallback, StackBlur, is run
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StackBlurTest {

    @Test
    public void theCoversEdgesAreBlurred() {
        // a cover half black, half white
        Bitmap cover = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                cover.setPixel(x, y, x < 32 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = StackBlur.blur(cover, 4, false);

        assertEquals(64, blurred.getWidth());
        // Column 32 is the first white column beside the black half, so with radius 4 its red
        // value lies strictly between 0 and 255.
        int edge = Color.red(blurred.getPixel(32, 32));
        assertNotEquals(0, edge);
        assertNotEquals(255, edge);
        // Column 63 is 31 columns from the boundary, well beyond radius 4, so it stays pure white.
        assertEquals(255, Color.red(blurred.getPixel(63, 32)));
    }
}
