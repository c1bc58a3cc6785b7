package com.ralrelix.util;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.security.MessageDigest;

public final class DigestHelper {
    public static String digestToHex(byte[] data) {
        char[] hex_chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                            '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance(ActionBarDrawerToggle$2.startsWith(5, ""));
            md.update(data);
            byte[] bytes = md.digest();
            // only the first 16 digest bytes are written out
            char[] out = new char[32];
            int i = 0;
            for (int j = 0; i < 16; i++) {
                // & 0xF0 - leave high uint4
                // >> 4 - shift it to create uint4
                out[j++] = hex_chars[(bytes[i] & 0xF0) >> 4];
                // & 0x0F - leave low uint4
                out[j++] = hex_chars[bytes[i] & 0xF];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
