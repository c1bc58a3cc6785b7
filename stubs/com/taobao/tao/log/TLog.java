// Stand-in for the Taobao TLog logger, which no registry serves: each line goes to
// android.util.Log.
package com.taobao.tao.log;

import android.util.Log;

public final class TLog {
    private TLog() {
    }

    public static void logd(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logi(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logw(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logw(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void loge(String tag, String message) {
        Log.e(tag, message);
    }

    public static void loge(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
