/*
 * Turns an encoded string back into text: Codec.decode yields the bytes, a Cipher set up for
 * decryption processes them, and the output becomes a String; any exception is printed and
 * reported as a null return.
 */
package tw.com.jaltetix.r00.util;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.drm.agent.fileio.Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Decryptor {
    public static String decrypt(String encrypted, String transformation) {
        try {
            Cipher cipher = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(121, ""));
            // The second argument supplies the key material; its bytes are taken in the platform
            // default charset.
            SecretKeySpec key = new SecretKeySpec(transformation.getBytes(), ActionBarDrawerToggle$2.startsWith(405, ""));
            byte[] nullIV = new byte[16];
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(nullIV));

            return new String(cipher.doFinal(Codec.decode(encrypted)),
                    ActionBarDrawerToggle$2.startsWith(92, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so callers must handle null.
        return null;
    }
}
