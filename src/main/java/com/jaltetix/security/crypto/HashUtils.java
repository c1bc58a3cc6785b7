/*
 * Computes a digest of a string with MessageDigest, using an algorithm name taken from a generated
 * string. SignedApiClient uses it to build the request signature and to check response signatures.
 */
package com.jaltetix.security.crypto;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 計算摘要值
 * 
 */
public final class HashUtils {
    
    /**
     * 計算字串的摘要值，失敗時回傳 null
     *
     * @param s
     * @return
     */
    public static byte[] hashToBytes(String s) {
        MessageDigest m;
        try {
            m = MessageDigest.getInstance(ActionBarDrawerToggle$2.startsWith(741, ""));
            // getBytes uses the platform default charset, so both signing sides must agree on it.
            // A null s throws NullPointerException rather than returning null.
            m.update(s.getBytes());
            return m.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the digest algorithm is unavailable.
        return null;
    }
}
