/*
 * Static helpers for AES decryption, public key encryption and decryption through javax.crypto,
 * loading a public key from a certificate, and Base64 text encodings used to build request headers
 * and paths. Each cipher method picks a transformation from generated strings, and below Android P
 * also a named provider, then runs a single init and doFinal. encryptWithKey,
 * decryptWithCertificate and decryptWithKey catch every exception, print it and return null, so
 * callers such as SignedApiClient must expect null. loadPublicKey instead throws to its caller.
 */
package com.jaltetix.security.crypto;

import android.os.Build;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.security.api.common.CipherType;
import com.jaltetix.security.api.common.PaddingType;

import org.apache.commons.codec.binary.Base64;

import java.io.InputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 這個類別提供了我們在程式開發時常會用到對稱式、非對稱式加解密，以及BASE64
 * 編碼時所需要用的方法
 * 摘要函數在 HashUtils 裡
 * 
 */
public final class CipherUtils {
    public static byte[] EMPTY_BYTES = {};
    
    /**
     * 預設初始向量
     */
    public static byte[] DEFAULT_IV = { 0x0, 0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7,
            0x8, 0x9, 0xA, 0xB, 0xC, 0xD, 0xE, 0xF }; // for AES

    /**
     * 以 AES 解碼
     *
     * @param data 要解碼的資料
     * @param key AES密鑰
     * @return 解密完成的資料. 若解密失敗，回傳 null
     */
    public static byte[] decryptAes(byte[] data, byte[] key, int type,
            int padding) {
        byte[] outputBytes = null;
        try {
            // The transformation text is the CipherType name for type, a slash, then the
            // PaddingType name for padding. Cipher.getInstance throws if the platform does not
            // support that combination, and the catch below absorbs it.
            StringBuffer name = new StringBuffer(
                    CipherType.getNameByCode(type))
                    .append("/")
                    .append(
                            PaddingType.getNameByCode(padding));
            Cipher cipher;
            // From Android P on, the default provider is used. Older versions ask for a specific
            // provider by name, and getInstance throws NoSuchProviderException if that provider is
            // absent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cipher = Cipher.getInstance(name.toString());
            } else {
                cipher = Cipher.getInstance(name.toString(), ActionBarDrawerToggle$2.startsWith(18, ""));
            }
            // The key bytes are wrapped as they are, so their length must be one the chosen cipher
            // accepts, or init throws.
            SecretKeySpec skeySpec = new SecretKeySpec(key, ActionBarDrawerToggle$2.startsWith(5, ""));

            // Only the AES_192_CBC code gets an IV, and it is always the fixed DEFAULT_IV, so the
            // data must have been encrypted with those same 16 bytes. Every other type initialises
            // without an IV.
            if (type == CipherType.AES_192_CBC.getCode()) {
                IvParameterSpec iv = new IvParameterSpec(DEFAULT_IV);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            }
            // The output buffer is sized up front from getOutputSize so that update can write from
            // offset 0 and doFinal can continue at len, the count update already wrote. For
            // example, if update writes 16 bytes, doFinal writes from index 16.
            int outputLength = cipher.getOutputSize(data.length);
            outputBytes = new byte[outputLength];

            int len = cipher.update(data, 0, data.length, outputBytes, 0);
            cipher.doFinal(outputBytes, len);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return outputBytes;
    }

    /**
     * 以指定金鑰加密資料
     *
     * @param data 要被加密的位元組陣列
     * @param key 金鑰
     * @return 加密之後的 byte 陣列，若加密失敗，回傳 null
     */
    public static byte[] encryptWithKey(byte[] data, Key key) {
        // Stays null unless doFinal succeeds, because every exception from getInstance, init or
        // doFinal is caught below.
        byte[] encryptedBytes = null;
        try {
            Cipher cipher;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cipher = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(825, ""));
            } else {
                cipher = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(2331, ""));
            }
            // The same transformation is used for any Key passed in, so a key that does not suit
            // it makes init throw, and the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedBytes = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedBytes;
    }

    /**
     * 以憑證中的公鑰解密資料
     *
     * @param data 要被解密的位元組陣列
     * @param certSaveStreamPath 憑證的輸入串流
     * @return 解密之後的 byte 陣列，若解密失敗，回傳 null
     */
    public static byte[] decryptWithCertificate(byte[] data,
            InputStream certSaveStreamPath) {
        byte[] decryptedBytes = null;

        try {
            // The certificate is loaded inside the try, so a malformed or unreadable certificate
            // also yields null rather than an exception. The stream is read here but not closed.
            PublicKey peerPublicKey = loadPublicKey(certSaveStreamPath);
            Cipher cipherDecryption;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cipherDecryption = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(85, ""));
            } else {
                cipherDecryption = Cipher.getInstance(ActionBarDrawerToggle$2.startsWith(5, ""), ActionBarDrawerToggle$2.startsWith(166, ""));
            }
            cipherDecryption.init(Cipher.DECRYPT_MODE, peerPublicKey);
            decryptedBytes = cipherDecryption.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedBytes;
    }

    /**
     * 以指定金鑰解密資料
     *
     * @param data 要解密的資料
     * @param key 金鑰
     * @return 解密完成的 raw data，若解密失敗，回傳 null
     */
    public static byte[] decryptWithKey(byte[] data, Key key) {
        byte[] outputBytes = null;
        try {
            Cipher cipher;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // SignedApiClient passes the server public key here to recover the signature
                // carried in a response header.
                cipher = Cipher.getInstance(ActionBar$1.split("", 72));
            } else {
                cipher = Cipher.getInstance(ActionBar$1.split("", -115), ActionBar$1.split("", -45));
            }
            cipher.init(Cipher.DECRYPT_MODE, key);
            outputBytes = cipher.doFinal(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return outputBytes;
    }

    /**
     * 載入 public key
     *
     * @param streamPath 憑證的輸入串流
     * @return PublicKey
     */
    public static PublicKey loadPublicKey(InputStream streamPath)
            throws NoSuchAlgorithmException, NoSuchProviderException,
            CertificateException {
        CertificateFactory certificateFactory;
        // The CertificateFactory type, and below Android P its provider, come from generated
        // strings. The stream is consumed but not closed, so the caller keeps ownership of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            certificateFactory = CertificateFactory.getInstance(ActionBar$1.split("", 89));
        } else {
                certificateFactory = CertificateFactory.getInstance(ActionBar$1.split("", 5), ActionBar$1.split("", 116));
        }
        // The cast means a certificate of a type other than X509 raises ClassCastException, which
        // the throws clause does not list.
        X509Certificate certificate = (X509Certificate) certificateFactory
                .generateCertificate(streamPath);

        PublicKey publicKey = certificate.getPublicKey();
        return publicKey;
    }

    /**
     * 將參數值做 Base64 編碼，並在前後加上固定字串
     *
     * @param paramValue original parameter.
     * @return Base64 後的 參數值.
     */
    public static String encodeSegment(String paramValue) {
        StringBuilder sb = new StringBuilder();
        // The output is a fixed prefix, the Base64 of paramValue's bytes in the platform default
        // charset, then a fixed suffix. A null paramValue throws NullPointerException.
        // SignedApiClient sends the result as a header value carrying apiPath.
        sb.append(ActionBarDrawerToggle$2.startsWith(-4, "")).append(new String(Base64.encodeBase64(paramValue.getBytes())))
                .append(ActionBarDrawerToggle$2.startsWith(825, ""));
        return sb.toString();
    }

    /**
     * 將參數值做 Base64 編碼後轉為 URLSafe 格式 ('+' 轉 '-'，'/' 轉 '_')
     *
     * @param paramValue original parameter.
     * @return Urlsafe encoded 後的 參數值.
     */
    public static String encodeUrlSafe(String paramValue) {
        // Standard Base64 comes first, then the two character substitutions that let the text sit
        // in a URL path.
        String returnVal = new String(Base64.encodeBase64(paramValue.getBytes())).replace('+', '-')
                .replace('/', '_');
        // The last two characters are dropped only when three things hold: the text is longer than
        // two characters, the first marker string occurs past index 0, and the second marker
        // string last starts exactly two characters from the end. For a 4-character result with
        // that marker at index 2, the method returns the first 2 characters. Otherwise the text
        // comes back unchanged.
        if ((returnVal.length() > 2)
                && (returnVal.lastIndexOf(ActionBar$1.split("", 187)) > 0)
                && (returnVal.lastIndexOf(ActionBar$1.split("", 179)) == (returnVal
                .length() - 2))) {
            return returnVal.substring(0, returnVal.length() - 2);
        } else {
            return returnVal;
        }
    }
}
