/*
 * Wraps Android's Base64 with NO_WRAP, so encoded bytes carry no line breaks and decoding expects
 * that form.
 */
package com.ralrelix.dao;

import android.util.Base64;

public final class CodecHelper {

    public static final class Base64Codec {

        public static byte[] encode(byte[] data) {
            return Base64.encode(data, Base64.NO_WRAP);
        }

        public static byte[] decode(byte[] data) {
            return Base64.decode(data, Base64.NO_WRAP);
        }
    }
}
