// Stand-in for the Huawei push agent's logger (com.huawei.android.pushagent.util), which no
// registry serves: it hands each line on to android.util.Log.
package com.huawei.android.pushagent.util;

import android.util.Log;

public final class c_2 {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void c(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
