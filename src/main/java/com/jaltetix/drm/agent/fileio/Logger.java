/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package com.jaltetix.drm.agent.fileio;

import android.util.Log;

public final class Logger {
    private static final String TAG = "DrmAgent";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
