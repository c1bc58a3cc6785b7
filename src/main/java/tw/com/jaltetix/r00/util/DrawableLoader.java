/*
 * Loads drawables by resource id through ContextCompat and keeps each behind a WeakReference, so a
 * later call with the same id reuses the object while it is still reachable and reloads it
 * otherwise.
 */
package tw.com.jaltetix.r00.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class DrawableLoader {
    private WeakHashMap<Integer, WeakReference<Bitmap>> bitmapCache;
    private WeakHashMap<Integer, WeakReference<Drawable>> drawableCache;
    /**
     * Held weakly so the loader does not keep the Context alive.
     */
    private WeakReference<Context> contextRef;

    public DrawableLoader(Context context) {
        contextRef = new WeakReference<>(context);
        bitmapCache = new WeakHashMap<>();
        drawableCache = new WeakHashMap<>();
    }

    public final Drawable getDrawable(int resId) {
        try {
            WeakReference<Drawable> cached = drawableCache.get(resId);
            Drawable drawable = cached != null ? cached.get() : null;
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(contextRef.get(), resId);
                drawableCache.put(resId, new WeakReference<>(drawable));
            }

            return drawable;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }
}
