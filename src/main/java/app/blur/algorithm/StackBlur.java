package app.blur.algorithm;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap without RenderScript: each pixel becomes the weighted mean of the pixels
 * within radius of it, rows first and then columns, the weights falling off linearly
 * from the centre (a stack blur).
 */
public final class StackBlur {
    private StackBlur() {
    }

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(source.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, line);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // one row or column: count pixels from start, step apart
    private static void blurLine(int[] pixels, int start, int step, int count, int radius, int[] out) {
        for (int i = 0; i < count; i++) {
            long a = 0, r = 0, g = 0, b = 0, total = 0;
            for (int k = -radius; k <= radius; k++) {
                int j = Math.min(count - 1, Math.max(0, i + k));
                int weight = radius + 1 - Math.abs(k);
                int p = pixels[start + j * step];
                a += (long) ((p >>> 24) & 0xff) * weight;
                r += (long) ((p >> 16) & 0xff) * weight;
                g += (long) ((p >> 8) & 0xff) * weight;
                b += (long) (p & 0xff) * weight;
                total += weight;
            }
            out[i] = (int) (a / total) << 24 | (int) (r / total) << 16 | (int) (g / total) << 8 | (int) (b / total);
        }
        for (int i = 0; i < count; i++) {
            pixels[start + i * step] = out[i];
        }
    }
}
