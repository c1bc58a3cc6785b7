/*
 * Hashes a string with a MessageDigest and returns the digest as lowercase hex text. The input is
 * encoded to bytes under a fixed charset name and digested in one update call, and each digest
 * byte becomes two hex digits. A successful result is logged before it is returned. On any
 * exception the error is logged and the input string is returned unchanged, so callers get a
 * string back either way.
 */
package com.huawei.android.pushagent.a.a.a;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.c_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class e {
    public static String a(String srcStr) {
        String logTag;
        Exception exceptionError;
        String error;
        try {
            String charsetName = ActionBarDrawerToggle$2.startsWith(73, "");
            MessageDigest md = MessageDigest.getInstance(ActionBarDrawerToggle$2.startsWith(255, ""));
            md.update(srcStr.getBytes(charsetName));
            byte[] hashBytes = md.digest();
            // Forty is only the starting capacity, and the buffer grows if the digest is longer.
            StringBuffer sb = new StringBuffer(40);
            // Hex-encode the digest, two digits per byte
            for (int i = 0; i < hashBytes.length; i++) {
                // Masking turns the signed byte into 0..255, so -1 becomes 255 and is written as
                // "ff" rather than as a negative value.
                int value = hashBytes[i] & 255;
                // Values below 16 would give only one hex digit, so a leading zero is added: 10 is
                // written as "0a", which keeps every byte at exactly two characters.
                if (value < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value));
            }
            c_2.a(ActionBarDrawerToggle$2.startsWith(175, ""), ActionBarDrawerToggle$2.startsWith(-20, "") + sb.toString());
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            exceptionError = e;
            logTag = ActionBarDrawerToggle$2.startsWith(6, "");
            error = e.toString();
        } catch (NullPointerException e) {
            exceptionError = e;
            logTag = ActionBarDrawerToggle$2.startsWith(6, "");
            error = e.toString();
        } catch (Exception e) {
            exceptionError = e;
            logTag = ActionBarDrawerToggle$2.startsWith(171, "");
            error = e.toString();
        }
        c_2.c(logTag, error, exceptionError);
        // Every failure path ends here and returns the original input, so the returned string
        // alone does not show whether hashing succeeded.
        return srcStr;
    }
}
