/*
 * Shows a bitmap in one ImageView through Glide, then tints a second ImageView's background from
 * the bitmap's edges. The top 12 and bottom 12 rows are copied into a 24-row strip, a Palette is
 * built from it off the main thread, and its dark muted and light vibrant colours are blended,
 * weighted by how many pixels each swatch covers.
 */
package tw.com.jaltetix.r00.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

public final class PaletteBackgroundTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {
    final ImageView target;

    public PaletteBackgroundTarget(ImageView view, ImageView target) {
        super(view);
        this.target = target;
    }

    @Override
    protected final void setResource(Bitmap bitmap) {
        super.setResource(bitmap);

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Strip made of the top 12 and bottom 12 rows of the image
            Bitmap topBitmap = Bitmap.createBitmap(width, 24, bitmap.getConfig());
            // One buffer is reused for both strips: a 200-pixel-wide cover needs 2400 ints.
            int[] pixels = new int[width * 12];

            bitmap.getPixels(pixels, 0, width, 0, 0, width, 12);
            topBitmap.setPixels(pixels, 0, width, 0, 0, width, 12);

            bitmap.getPixels(pixels, 0, width, 0, height - 12, width, 12);
            // The bottom rows go to rows 12 to 23, under the top strip.
            topBitmap.setPixels(pixels, 0, width, 0, 12, width, 12);

            Palette.generateAsync(topBitmap, new Palette.PaletteAsyncListener() {
                @Override
                public final void onGenerated(Palette palette) {
                    int darkMutedColor = palette.getDarkMutedColor(0xFFFFFFFF);
                    // A missing swatch gets population 1, which the test below takes as absent.
                    int darkMutedPopulation = palette.getDarkMutedSwatch() != null ? palette.getDarkMutedSwatch().getPopulation() : 1;
                    int lightVibrantColor = palette.getLightVibrantColor(0xFFFFFFFF);
                    int lightVibrantPopulation = palette.getLightVibrantSwatch() != null ? palette.getLightVibrantSwatch().getPopulation() : 1;

                    // With either swatch missing, its colour falls back to white and the two mix
                    // evenly.
                    if (darkMutedPopulation == 1 || lightVibrantPopulation == 1) {
                        target.setBackgroundColor(ImageLoader.blendColors(darkMutedColor, lightVibrantColor, 0.5f));
                    } else if (darkMutedPopulation > lightVibrantPopulation) {
                        // Dark muted covering 300 pixels and light vibrant 100 give a weight of 1
                        // - 100/300, about 0.67; the larger swatch is always passed first.
                        target.setBackgroundColor(ImageLoader.blendColors(darkMutedColor, lightVibrantColor, 1f - (float) (lightVibrantPopulation * 1.0 / darkMutedPopulation)));
                    } else {
                        target.setBackgroundColor(ImageLoader.blendColors(lightVibrantColor, darkMutedColor, 1f - (float) (darkMutedPopulation * 1.0 / lightVibrantPopulation)));
                    }

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
