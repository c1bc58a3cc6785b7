// Stand-in for the ACCS push SDK's logger, which no registry serves: each line, with the
// values that follow it, goes to android.util.Log.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public final class ALog {
    private ALog() {
    }

    public static void d(String tag, String message, Object... values) {
        Log.d(tag, message + Arrays.toString(values));
    }

    public static void i(String tag, String message, Object... values) {
        Log.i(tag, message + Arrays.toString(values));
    }

    public static void w(String tag, String message, Object... values) {
        Log.w(tag, message + Arrays.toString(values));
    }

    public static void e(String tag, String message, Object... values) {
        Log.e(tag, message + Arrays.toString(values));
    }

    public static void e(String tag, String message, Throwable error, Object... values) {
        Log.e(tag, message + Arrays.toString(values), error);
    }
}
