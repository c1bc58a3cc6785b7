/*
 * Loads URL images into ImageViews through Glide as bitmaps, with the launcher icon as placeholder
 * and no fade, retrying a failed request once, and also blends two ARGB colors. The two loaders
 * differ only in where the request starts: one uses a RequestManager the caller passes in, the
 * other gets one from Glide.with(context).
 */
package tw.com.jaltetix.r00.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoader {
    /**
     * Pass retry true for one extra attempt; the recursive call passes false, so a second failure
     * ends the chain.
     */
    public static void loadImageWithManager(final RequestManager manager, final String url, final ImageView view, final boolean retry) {
        manager
                .load(url)
                .asBitmap()
                .placeholder(tw.com.jaltetix.storeassetract.R.drawable.ic_launcher)
                .dontAnimate()
                .listener(new RequestListener<String, android.graphics.Bitmap>() {
                    @Override
                    public final boolean onException(Exception e, String model, Target<android.graphics.Bitmap> target, boolean isFirstResource) {
                        if (retry) {
                            loadImageWithManager(manager, url, view, false);
                            // Returning true tells Glide the failure is handled, so it skips its
                            // own failure handling for the target while the new request runs.
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public final boolean onResourceReady(android.graphics.Bitmap resource, String model, Target<android.graphics.Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // False lets Glide put the bitmap into the view as usual.
                        return false;
                    }
                })
                .into(view);
    }

    public static void loadImage(final Context context, final String url, final ImageView view, final boolean retry) {
        Glide
                .with(context)
                .load(url)
                .asBitmap()
                .placeholder(tw.com.jaltetix.storeassetract.R.drawable.ic_launcher)
                .dontAnimate()
                .listener(new RequestListener<String, android.graphics.Bitmap>() {
                    @Override
                    public final boolean onException(Exception e, String model, Target<android.graphics.Bitmap> target, boolean isFirstResource) {
                        if (retry) {
                            // Same single retry as the RequestManager variant, with a fresh
                            // Glide.with(context) request.
                            loadImage(context, url, view, false);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public final boolean onResourceReady(android.graphics.Bitmap resource, String model, Target<android.graphics.Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(view);
    }

    /**
     * Mixes each ARGB channel linearly: ratio 1 gives from, ratio 0 gives to. Example: from
     * 0xFF000000, to 0xFFFFFFFF, ratio 0.25 gives red 0*0.25 + 255*0.75 = 191.25, truncated to 191
     * (0xBF), and alpha 255, so the result is 0xFFBFBFBF.
     */
    public static int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        // ratio weights the first color, inverseRatio the second
        final float r = Color.red(from) * ratio + Color.red(to) * inverseRatio;
        final float g = Color.green(from) * ratio + Color.green(to) * inverseRatio;
        final float b = Color.blue(from) * ratio + Color.blue(to) * inverseRatio;
        final float a = Color.alpha(from) * ratio + Color.alpha(to) * inverseRatio;

        // Each channel is truncated to int and masked to its low 8 bits before being shifted into
        // its byte of the packed color.
        return ((int) a & 0xff) << 24 | ((int) r & 0xff) << 16 | ((int) g & 0xff) << 8 | ((int) b & 0xff);
    }
}
