/*
 * Base64-encodes and decodes with NO_WRAP, so the output has no line breaks; malformed input makes
 * decode throw IllegalArgumentException.
 */
package com.jaltetix.drm.agent.fileio;

import android.util.Base64;

public final class Codec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
