// Stand-in for the app monitor SDK's text helpers, which no registry serves.
package com.alibaba.mtl.appmonitor.f;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
