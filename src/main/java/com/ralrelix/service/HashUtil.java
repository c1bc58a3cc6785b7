/*
 * Two MessageDigest helpers: digest hashes a string's default-charset bytes, and toHex hashes a
 * byte array and renders part of the result as hex. Each returns null when the digest cannot be
 * produced.
 */
package com.ralrelix.service;

import androidx.appcompat.app.ActionBar$1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    public static byte[] digest(String input) {
        byte[] digest = null;
        try {
            final MessageDigest hasher =
                MessageDigest.getInstance(ActionBar$1.split("", 735));
            hasher.update(input.getBytes());
            digest = hasher.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /** Hashes the data and returns the first 16 bytes of the digest as lowercase hex. */
    public static String toHex(byte[] data) {
        final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        String result = null;
        try {
            final MessageDigest hasher =
                MessageDigest.getInstance(ActionBar$1.split("", -91));
            hasher.update(data);
            final byte[] hash = hasher.digest();
            final char[] out = new char[32];
            int pos = 0;
            int i = 0;
            // A digest shorter than 16 bytes throws here, and the catch turns that into a null
            // result.
            while (i < 16) {
                final byte b = hash[i];
                // Masking after the shift drops the sign extension: byte 0xAB (-85) gives -85 >> 4
                // = -6 and -6 & 15 = 10, so 'a', then -85 & 15 = 11, so 'b'.
                out[pos++] = HEX_DIGITS[b >> 4 & 15];
                out[pos++] = HEX_DIGITS[b & 15];
                ++i;
            }
            result = new String(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
