package tw.com.jaltetix.r00.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.g.b.j;
import com.bumptech.glide.g_2;
import com.bumptech.glide.k;

public final class ImageLoader {
    public static void loadImageWithManager(final k manager, final String url, final ImageView view, final boolean retry) {
        manager
                .a(url)
                .a()
                .a(tw.com.jaltetix.storeassetract.R.drawable.ic_launcher)
                .e()
                .b(new com.bumptech.glide.g.d_2() {
                    @Override
                    public final boolean a(Exception e, Object model, j target, boolean isFirstResource) {
                        if (retry) {
                            loadImageWithManager(manager, url, view, retry);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public final boolean a(Object resource, Object model, j target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .a(view);
    }

    public static void loadImage(final Context context, final String url, final ImageView view, final boolean retry) {
        g_2
                .b(context)
                .a(url)
                .a()
                .a(tw.com.jaltetix.storeassetract.R.drawable.ic_launcher)
                .e()
                .b(new com.bumptech.glide.g.d_2() {
                    @Override
                    public final boolean a(Exception e, Object model, j target, boolean isFirstResource) {
                        if (retry) {
                            loadImage(context, url, view, retry);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public final boolean a(Object resource, Object model, j target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .a(view);
    }

    public static int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        // ratio weights the first color, inverseRatio the second
        final float r = Color.red(from) * ratio + Color.red(to) * inverseRatio;
        final float g = Color.green(from) * ratio + Color.green(to) * inverseRatio;
        final float b = Color.blue(from) * ratio + Color.blue(to) * inverseRatio;
        final float a = Color.alpha(from) * ratio + Color.alpha(to) * inverseRatio;

        return ((int) a & 0xff) << 24 | ((int) r & 0xff) << 16 | ((int) g & 0xff) << 8 | ((int) b & 0xff);
    }
}
