/*
 * Blurs bitmaps for Glide. transform draws the source onto an ARGB_8888 bitmap taken from Glide's
 * bitmap pool, shrinking it by the sampling factor. It then blurs that copy and wraps the result
 * in a pool-backed resource. RenderScript does the blur from API 17, and StackBlur is used below
 * that or when RenderScript throws RSRuntimeException. getId gives Glide a cache key built from
 * radius and sampling.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import app.blur.algorithm.RenderScriptBlur;
import app.blur.algorithm.StackBlur;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

public final class BlurTransformation implements Transformation<Bitmap> {

    private static int MAX_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private Context context;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;


    /**
     * Takes the bitmap pool from the Glide singleton for ctx and always passes DEFAULT_SAMPLING,
     * so the output keeps the source size.
     */
    public BlurTransformation(Context ctx, int radius) {
        this(ctx, Glide.get(ctx).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }


    private BlurTransformation(Context ctx, BitmapPool pool, int radius, int sampling) {
        // Keeps the application context rather than the caller's, so a transformation held by
        // Glide does not keep an activity reachable.
        this.context = ctx.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Get source dimension
        int width = source.getWidth();
        int height = source.getHeight();

        // Integer division: a 401x300 source with sampling 2 gives 200x150, and the canvas scale
        // of 0.5 below shrinks the whole source into it.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        Bitmap blurred;

        // RenderScriptBlur is only tried from API 17. An RSRuntimeException at run time falls back
        // to StackBlur on the same downscaled bitmap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                blurred = RenderScriptBlur.blur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                blurred = StackBlur.blur(bitmap, radius, true);
            }
        } else {
            blurred = StackBlur.blur(bitmap, radius, true);
        }


        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(blurred, bitmapPool);
    }

    @Override
    public final String getId() {
        // Radius and sampling are part of the id, so results for different settings are cached
        // separately.
        return ActionBarDrawerToggle$2.startsWith(162, "") + radius
                + ActionBarDrawerToggle$2.startsWith(135, "") + sampling + "";
    }
}
