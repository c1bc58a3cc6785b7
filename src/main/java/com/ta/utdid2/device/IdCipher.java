/*
 * Wraps CipherUtils with one fixed key, which the constructor replaces by its Base64 form before
 * any call. encryptBytes first turns raw bytes into Base64 text, so decrypt of its result gives
 * that text back.
 */
package com.ta.utdid2.device;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ta.utdid2.common.utils.Base64;
import com.ta.utdid2.common.utils.CipherUtils;

import java.util.Random;

public class IdCipher
{
	private String key = ActionBarDrawerToggle$2.startsWith(133, "");

	private static Random random = new Random();

	public IdCipher() {
		key = Base64.encodeToString(key.getBytes(), 2);
	}

	public String encryptBytes(byte[] buffer) {
		String stmp = Base64.encodeToString(buffer, 2);
		return CipherUtils.encrypt(key, stmp);
	}

	public String encrypt(String line) {
		return CipherUtils.encrypt(key, line);
	}

	public String decrypt(String line) {
		return CipherUtils.decrypt(key, line);
	}
}
