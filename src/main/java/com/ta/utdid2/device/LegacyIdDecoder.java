/*
 * Decrypts ids with a second fixed key, Base64-encoded in the constructor. decrypt returns the
 * decrypted text as is; decryptToString also decodes it as Base64, returning null when decryption
 * gives empty text or the text is not valid Base64.
 */
package com.ta.utdid2.device;

import androidx.appcompat.app.ActionBar$1;

import com.ta.utdid2.common.utils.Base64;
import com.ta.utdid2.common.utils.CipherUtils;
import com.ta.utdid2.common.utils.TextUtils2;

public class LegacyIdDecoder
{
	private String key = ActionBar$1.split("", 82);

	public LegacyIdDecoder()
	{
		key = Base64.encodeToString(key.getBytes(), 0);
	}

	public String decrypt(String line) {
		return CipherUtils.decrypt(key, line);
	}

	public String decryptToString(String line)
	{
		String tmpdecryptStr = CipherUtils.decrypt(key, line);
		if (!TextUtils2.isEmpty(tmpdecryptStr)) {
			try {
				byte[] by = Base64.decode(tmpdecryptStr, 0);
				return new String(by);
			}
			catch (IllegalArgumentException ex)
			{
			}
		}
		return null;
	}
}
