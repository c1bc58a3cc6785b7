/*
 * Integer pixel helpers: scaleByRatio rounds size times part/whole, so part 1, whole 3 and size
 * 300 give 100, and dp2px multiplies by the system display density and rounds.
 */
package com.ralrelix.utils;

import android.content.res.Resources;

public final class DisplayUtils {
    public static int scaleByRatio(double part, double whole, double size) {
        return (int) Math.round((part / whole) * size);
    }

    public static int dp2px(int dp) {
        return Math.round(((float) dp) * Resources.getSystem().getDisplayMetrics().density);
    }
}
