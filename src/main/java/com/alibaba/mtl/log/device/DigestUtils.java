/*
 * Hashes a byte array with a MessageDigest algorithm whose name comes from a string lookup, and
 * renders the hash as lowercase hex; digestHex returns a looked-up constant string when digest
 * yields null.
 */
package com.alibaba.mtl.log.device;

import androidx.appcompat.app.ActionBar$1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
	public static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	public static String toHexString(byte[] bytes) {
		StringBuilder str = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Each byte becomes two characters, high nibble first; the mask is applied before the
			// shift, so byte 0xAB gives index 10 then 11, written as "ab".
			str.append(HEX_DIGITS[((bytes[i] & 0xF0) >>> 4)]);
			str.append(HEX_DIGITS[(bytes[i] & 0xF)]);
		}

		return str.toString();
	}

	public static String digestHex(byte[] bytes) {
		byte[] digestBytes = digest(bytes);
		if (digestBytes != null) {
			return toHexString(digestBytes);
		}

		return ActionBar$1.split("56789:;<=>? !\"#$", 5);
	}

	/**
	 * Returns null both for null input and when the platform lacks the algorithm, so callers must
	 * check for null.
	 */
	public static byte[] digest(byte[] bytes) {
		if (bytes != null) {
			try {
				MessageDigest digester = MessageDigest.getInstance(ActionBar$1
						.split("", 6));

				digester.update(bytes);

				return digester.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();

				return null;
			}

		}

		return null;
	}
}
