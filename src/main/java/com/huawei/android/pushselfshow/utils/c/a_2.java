/*
 * Rescales a bitmap to an exact width and height, and turns a URL into a bitmap by way of a
 * temporary file. The second method builds a path from b_2.a(context) plus a time-stamped name,
 * passes url and that path to b_2.b, and decodes the file only when that call returns true.
 * Neither method lets an Exception escape: scaling hands back its input, loading returns null.
 * After a decode attempt the stream is closed and the temporary file deleted, whether decoding
 * succeeded, threw an Exception, or threw another Throwable that is then rethrown.
 */
package com.huawei.android.pushselfshow.utils.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.appcompat.app.ActionBar$1;

import com.huawei.android.pushagent.util.c_2;
import com.huawei.android.pushselfshow.utils.network.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class a_2 {
    /**
     * Scale factors are target over source per axis, so the aspect ratio is not kept: a 200x100
     * bitmap with targets 100 and 100 gets factors 0.5 and 1.0 and comes out 100x100. The context
     * argument is not read, and the final true asks createBitmap to filter while scaling.
     */
    public Bitmap a(Context context, Bitmap bitmap, float targetWidth, float targetHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(targetWidth / ((float) width), targetHeight / ((float) height));
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // A null result from createBitmap falls through to returning the unscaled input.
            if (scaledBitmap != null) {
                c_2.a(ActionBar$1.split("", 5), ActionBar$1.split("", 205));
                return scaledBitmap;
            }
        } catch (Exception e) {
            // Any exception, including one from a null bitmap argument, ends here and the argument
            // is returned as given.
            c_2.c(ActionBar$1.split("", 4), ActionBar$1.split("", 1517) + e, e);
        }
        return bitmap;
    }

    // Downloads the image into a temporary file, decodes it and deletes the file again.
    public Bitmap a(Context context, String url) {
        // stream and file live outside the try so every exit path below can close and delete them;
        // failed records that the inner catch ran, so the shared cleanup then returns null.
        InputStream stream = null;
        File file = null;
        Bitmap bitmap = null;
        boolean failed = false;
        try {
            try {
                // The name is a fixed prefix plus the current time in milliseconds, so calls made
                // in the same millisecond build the same path.
                String fileName = ActionBar$1.split("", -66) + System.currentTimeMillis();
                String dirPath = b_2.a(context);
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    c_2.a(ActionBar$1.split("", 1357), ActionBar$1.split("", 1475) + dir.getAbsolutePath());
                    // A failed mkdirs does not stop the method; whether the path is usable is left
                    // to the b_2.b call below.
                    if (!dir.mkdirs()) {
                        c_2.a(ActionBar$1.split("", 76), ActionBar$1.split("", 4) + dir.getPath());
                    }
                }
                String filePath = dirPath + File.separator + fileName;
                c_2.a(ActionBar$1.split("", 6), ActionBar$1.split("", 102) + filePath);
                // On false nothing is decoded and null is returned straight from inside the try.
                if (!new b_2().b(context, url, filePath)) {
                    c_2.a(ActionBar$1.split("", 1421), ActionBar$1.split("", 783));
                    return null;
                }
                c_2.a(ActionBar$1.split("", 4), ActionBar$1.split("", 98));
                // RGB_565 stores two bytes per pixel instead of four, and inSampleSize 1 keeps the
                // full resolution.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPurgeable = true;
                options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                file = new File(filePath);
                stream = new FileInputStream(file);
                // decodeStream returns null for data it cannot decode; that null flows through to
                // the final return rather than being treated as a failure.
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                failed = true;
                c_2.c(ActionBar$1.split("", 5), ActionBar$1.split("", 31) + e.toString(), e);
            }
        } catch (Throwable t) {
            try {
                if (stream != null) {
                    stream.close();
                }
                // The file is deleted only if it was assigned and is a regular file; if the
                // exception came before line file was set, nothing is deleted.
                if (file != null && file.isFile() && file.delete()) {
                    c_2.a(ActionBar$1.split("", 5), ActionBar$1.split("", 4));
                }
            } catch (Exception e) {
                c_2.c(ActionBar$1.split("", 1925), ActionBar$1.split("", 214) + e.toString(), e);
            }
            throw t;
        }
        // Cleanup runs before returning null so a decode failure does not leave the temporary file
        // on disk.
        if (failed) {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (file != null && file.isFile() && file.delete()) {
                    c_2.a(ActionBar$1.split("", 110), ActionBar$1.split("", 171));
                }
            } catch (Exception e) {
                c_2.c(ActionBar$1.split("", 57), ActionBar$1.split("", 5) + e.toString(), e);
            }
            return null;
        }
        // Success path: the same close and delete, and a failure here is caught so the decoded
        // bitmap is still returned.
        try {
            if (stream != null) {
                stream.close();
            }
            if (file != null && file.isFile() && file.delete()) {
                c_2.a(ActionBar$1.split("", -14), ActionBar$1.split("", 1475));
            }
        } catch (Exception e) {
            c_2.c(ActionBar$1.split("", 85), ActionBar$1.split("", 38) + e.toString(), e);
        }
        return bitmap;
    }
}
