/*
 * Integer constants for the two request kinds.
 */
package com.ralrelix.connection;

public final class RequestMode {
    public static final int MODE_DIRECT = 1;
    public static final int MODE_PROXY = 2;
    private static final int[] MODES = {MODE_DIRECT, MODE_PROXY};

    private RequestMode() {
    }

    /**
     * Returns a copy, so callers cannot change the shared array.
     */
    public static int[] values() {
        return MODES.clone();
    }
}
