/*
 * Blurs a bitmap in place: it is copied into a RenderScript allocation, the intrinsic blur writes
 * into a second allocation, and that result is copied back over the same bitmap.
 */
package app.blur.algorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap in place with RenderScript's intrinsic Gaussian blur (radius 1 to 25).
 */
public final class RenderScriptBlur {
    private RenderScriptBlur() {
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            // The output takes the input's type, so copyTo can write it straight back into the
            // bitmap.
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(radius);
            script.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            // Runs whether the blur succeeds or throws, so the context is always released.
            rs.destroy();
        }
    }
}
