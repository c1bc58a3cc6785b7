/*
 * Holds one preview target for the camera code, a SurfaceHolder in field a or a SurfaceTexture in
 * field b. Each constructor rejects null with an IllegalArgumentException and sets only its own
 * field, so the other field stays null and shows which kind was given.
 */
package com.journeyapps.barcodescanner.a;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import androidx.appcompat.app.ActionBar$1;

/**
 * preview surface holder
 *
 * Wraps a preview surface, either a SurfaceHolder or a SurfaceTexture.
 */
public final class e {
    SurfaceHolder a;
    SurfaceTexture b;

    public e(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalArgumentException(ActionBar$1.split("\u007fx|iqrw[{yrrj9wze=ppt!`f$kskd", 12));
        }
        this.a = surfaceHolder;
    }

    public e(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            throw new IllegalArgumentException(ActionBar$1.split("g`dqyz\u007fOyejj2$b.%<f)'=j))m :<=", 52));
        }
        this.b = surfaceTexture;
    }
}
