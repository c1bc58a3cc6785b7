/*
 * Static helpers: decrypt runs a cipher named by fixed transformation and provider strings, and
 * encode wraps a string's Base64 form between a fixed prefix and suffix.
 */
package com.ralrelix.connection;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.security.Key;

import javax.crypto.Cipher;

public final class Crypto {
    /**
     * SignedRequest uses this to recover the expected digest with the signer's public key. Any
     * failure prints the stack trace and returns null.
     */
    public static byte[] decrypt(byte[] data, Key key) {
        byte[] result = null;
        try {
            Cipher instance = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(-20, ""),
                    ActionBarDrawerToggle$2.startsWith(25, ""));
            instance.init(Cipher.DECRYPT_MODE, key);
            result = instance.doFinal(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static String encode(String data) {
        // The string is turned into bytes with the platform default charset before encoding.
        return ActionBar$1.split("", 121) + new String(org.apache.commons.codec.binary.Base64.encodeBase64(data.getBytes()))
                + ActionBar$1.split("", 24);
    }
}
