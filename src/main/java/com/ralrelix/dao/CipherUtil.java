/*
 * Encrypts and decrypts byte arrays with a javax.crypto Cipher whose algorithm name is supplied by
 * the public wrappers. Each path returns null on null input, when no cipher is available for the
 * name, or when init or doFinal throws, printing the stack trace rather than propagating.
 * Decryption decodes its input before running the cipher, while encryption returns the raw cipher
 * output.
 */
package com.ralrelix.dao;

import androidx.appcompat.app.ActionBar$1;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {
    private static byte[] encryptWithCipher(byte[] data, byte[] key, String algo) {
        if (data == null || algo == null) {
            return null;
        }
        Cipher cipher = null;
        try {
            // A failure here leaves cipher null, which the check below turns into a null result.
            cipher = Cipher.getInstance(algo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipher == null) {
            return null;
        }
        byte[] encrypted = null;
        try {
            // The same string serves as the cipher transformation and as the key algorithm name.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algo));
            encrypted = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public static byte[] encrypt(byte[] data) {
        // Null input short-circuits before any Cipher lookup.
        return (data == null) ? null : encryptWithCipher(data, new byte[0], ActionBar$1.split("", 4));
    }

    private static byte[] decryptWithCipher(byte[] data, byte[] key, String algo) {
        if (data == null || algo == null) {
            return null;
        }
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(algo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipher == null) {
            return null;
        }
        byte[] decrypted = null;
        try {
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algo));
            // the input is encoded and is decoded before decryption
            decrypted = cipher.doFinal(CodecHelper.Base64Codec.decode(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    public static byte[] decrypt(byte[] data) {
        // Uses a different algorithm string from encrypt, passed through the same null-checked
        // path.
        return (data == null) ? null : decryptWithCipher(data, new byte[0], ActionBar$1.split("", 1113));
    }
}
