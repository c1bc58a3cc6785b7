/*
 * Decrypts stored content: the bytes are first decoded with Codec and then run through a
 * javax.crypto Cipher in decrypt mode. Null input, an unknown algorithm, or any failure in key
 * setup, init or doFinal is printed and yields null.
 */
package com.ralrelix.epub.util;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.jaltetix.drm.agent.fileio.Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EpubDecryptor {
	
	/**
	 * Every failure path returns null rather than throwing, so callers need only a null check.
	 */
	private static byte[] decryptWithAlgorithm(byte[] original, byte[] key, String algorithm) {
		if(original == null || algorithm == null) {
			return null;
		}
		
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(algorithm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(cipher == null) {
			return null;
		}
		
		byte[] decrypted = null;
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			decrypted = cipher.doFinal(Codec.decode(original));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return decrypted;
	}

	public static byte[] decrypt(byte[] original) {
		if(original == null) {
			return null;
		}
		String algorithm = ActionBarDrawerToggle$2.startsWith(4, "");
		byte[] key = new byte[]{};
		return decryptWithAlgorithm(original, key, algorithm);
	}

}
