/*
 * Keeps one 24-character device id in three places: system settings, a preferences store
 * (sharedPrefs) and a second store (fileStore). getInstance creates a single instance on first use
 * with a non-null context and cleans old preference keys once. resolveValue tries a plain setting,
 * an encrypted setting, the preferences and the file store in that order, and writes a found id
 * back to some of the other places. If none holds a valid id, generateIdBytes makes a new one.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.provider.Settings;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ta.utdid2.common.utils.Base64;
import com.ta.utdid2.common.utils.ByteUtils;
import com.ta.utdid2.common.utils.PhoneInfoUtils;
import com.ta.utdid2.common.utils.TextUtils2;
import com.ta.utdid2.storage.DualPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.Key;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UtdidStore
{
	private static final Object instanceLock = new Object();
	private static UtdidStore instance = null;
	private static final String dataPath = new StringBuilder(ActionBarDrawerToggle$2.startsWith(795, "")).append(File.separator).append(ActionBarDrawerToggle$2.startsWith(-40, "")).toString();
	private Context mContext = null;
	private String cachedValue = null;

	private IdCipher cipher = null;

	/**
	 * Seeds only; the constructor replaces each with a format applied to TextUtils2.hash of the
	 * seed.
	 */
	private String fileKey = ActionBar$1.split("", 5);
	private String settingKey = ActionBar$1.split("", 671);
	private DualPreferences fileStore = null;

	private DualPreferences sharedPrefs = null;

	/**
	 * Any match of this pattern makes an id invalid in isValidId.
	 */
	private Pattern invalidCharPattern = Pattern.compile(ActionBar$1.split("", 113));

	public UtdidStore(Context c) {
		mContext = c;

		sharedPrefs = new DualPreferences(mContext, dataPath, ActionBar$1.split("", 1827), false, true);

		fileStore = new DualPreferences(mContext, ActionBar$1.split("", 74), ActionBar$1.split("", 7), false, true);

		cipher = new IdCipher();

		fileKey = String.format(ActionBar$1.split("", 1053), new Object[] { Integer.valueOf(TextUtils2.hash(fileKey)) });
		settingKey = String.format(ActionBar$1.split("", 805), new Object[] { Integer.valueOf(TextUtils2.hash(settingKey)) });
	}

	/**
	 * Runs once, from getInstance. If one key is empty and another holds a value, that value goes
	 * through storeInPrefs; then each of three checks reads one key and, when it is non-empty,
	 * removes another.
	 */
	private void cleanupOldKeys() {
		if (sharedPrefs != null) {
			if (TextUtils2.isEmpty(sharedPrefs.getString(ActionBarDrawerToggle$2.startsWith(228, "")))) {
				String oldValue = sharedPrefs.getString(ActionBarDrawerToggle$2.startsWith(-4, ""));

				if (!TextUtils2.isEmpty(oldValue)) {
					storeInPrefs(oldValue);
				}

			}

			boolean saveFile = false;

			if (!TextUtils2.isEmpty(sharedPrefs.getString(ActionBarDrawerToggle$2.startsWith(32, "")))) {
				sharedPrefs.remove(ActionBarDrawerToggle$2.startsWith(4, ""));
				saveFile = true;
			}

			if (!TextUtils2.isEmpty(sharedPrefs.getString(ActionBarDrawerToggle$2.startsWith(5, "")))) {
				sharedPrefs.remove(ActionBarDrawerToggle$2.startsWith(2193, ""));
				saveFile = true;
			}

			if (!TextUtils2.isEmpty(sharedPrefs.getString(ActionBarDrawerToggle$2.startsWith(2107, "")))) {
				sharedPrefs.remove(ActionBarDrawerToggle$2.startsWith(273, ""));
				saveFile = true;
			}

			// Commits once, and only when a removal happened.
			if (saveFile)
				sharedPrefs.commit();
		}
	}

	/**
	 * Double-checked creation under instanceLock; a null context returns whatever instance exists,
	 * possibly null, and the first caller's context is kept for all later calls.
	 */
	public static UtdidStore getInstance(Context context)
	{
		if ((context != null) && (instance == null)) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new UtdidStore(context);
					instance.cleanupOldKeys();
				}
			}
		}

		return instance;
	}

	/**
	 * Writes only ids that pass isValidId, with one trailing newline removed first.
	 */
	private void storeInPrefs(String id)
	{
		if (isValidId(id)) {
			if (id.endsWith("\n")) {
				id = id.substring(0, id.length() - 1);
			}

			if (24 == id.length()) {
				if (sharedPrefs != null) {
					sharedPrefs.putString(ActionBar$1.split("", 969), id);
					sharedPrefs.commit();
				}
			}
		}
	}

	/**
	 * Skips the write and commit when the stored value already equals utdid.
	 */
	private void storeInFileStore(String utdid) {
		if (utdid != null && fileStore != null) {
			String oldStored = fileStore.getString(fileKey);

			if (!utdid.equals(oldStored)) {
				fileStore.putString(fileKey, utdid);
				fileStore.commit();
			}
		}
	}

	/**
	 * Needs permission result 0 (granted) and a valid id. A failed read leaves readVal null, which
	 * counts as invalid, so the write still goes ahead; write failures are swallowed.
	 */
	private void writeValidSetting(String validId) {
		int hasPermission = mContext.checkCallingOrSelfPermission(ActionBar$1.split("", 81));

		if ((hasPermission == 0) && 
				(isValidId(validId))) {
			if (validId.endsWith("\n")) {
				validId = validId.substring(0, validId.length() - 1);
			}

			if (24 == validId.length()) {
				String readVal = null;
				try
				{
					readVal = Settings.System.getString(mContext.getContentResolver(), ActionBar$1.split("", 595));
				}
				catch (Exception ex) {
				}
				// only write when no valid id is stored yet
				if (!isValidId(readVal))
					try {
						Settings.System.putString(mContext.getContentResolver(), ActionBar$1.split("", -93), validId);
					}
					catch (Exception e)
					{
					}
			}
		}
	}

	/**
	 * id must be non-null. A failed read leaves preVal null, so the write is attempted.
	 */
	private void writeSetting(String id) {
		String preVal = null;
		try {
			preVal = Settings.System.getString(mContext.getContentResolver(), ActionBar$1.split("", 3));
		}
		catch (Exception e)
		{
		}
		if (!id.equals(preVal))
			try {
				Settings.System.putString(mContext.getContentResolver(), ActionBar$1.split("", 245), id);
			}
			catch (Exception e)
			{
			}
	}

	private void writeSettingIfPermitted(String id)
	{
		int hasPermission = mContext.checkCallingOrSelfPermission(ActionBarDrawerToggle$2.startsWith(-84, ""));

		if ((hasPermission == 0) && 
				(id != null)) {
			writeSetting(id);
		}
	}

	/**
	 * Returns the stored value when it is non-empty and encrypt gives non-null; the ciphertext
	 * itself is discarded.
	 */
	private String readFromPrefs()
	{
		if (sharedPrefs != null) {
			String tStr = sharedPrefs.getString(ActionBarDrawerToggle$2.startsWith(6, ""));

			if (!TextUtils2.isEmpty(tStr)) {
				String encrypted = cipher.encrypt(tStr);
				if (encrypted != null) {
					return tStr;
				}
			}
		}
		return null;
	}

	/**
	 * Valid means non-null, 24 characters after removing one trailing newline, and no pattern
	 * match; a 25-character value ending in a newline passes if its first 24 characters are clean.
	 */
	private boolean isValidId(String id)
	{
		if (id != null) {
			if (id.endsWith("\n")) {
				id = id.substring(0, id.length() - 1);
			}

			if ((24 == id.length()) && (!this.invalidCharPattern.matcher(id).find())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * resolveValue caches on most paths, but not when the plain setting or decryptToString
	 * supplies the id, so those paths read settings again on every call.
	 */
	public synchronized String getValue()
	{
		if (cachedValue != null) {
			return cachedValue;
		}

		return resolveValue();
	}

	// Looks the id up in system settings, preferences and the file store in turn; generates a new one if none is valid.
	public synchronized String resolveValue()
	{
		String preVal = "";

		try {
			preVal = Settings.System.getString(mContext.getContentResolver(), ActionBarDrawerToggle$2.startsWith(4, ""));
		}
		catch (Exception e)
		{
		}

		// A valid plain setting wins outright and is not cached.
		if (isValidId(preVal))
			return preVal;
		LegacyIdDecoder legacyIdDecoder = new LegacyIdDecoder();
		boolean non_validvalue = false;
		String cachedKey = null;
		try
		{
			cachedKey = Settings.System.getString(mContext.getContentResolver(), ActionBarDrawerToggle$2.startsWith(3, ""));
		}
		catch (Exception e)
		{
		}

		// non_validvalue records that the encrypted setting was empty; later branches then fill it
		// when permitted.
		if (TextUtils2.isEmpty(cachedKey))
			non_validvalue = true;
		else
		{
			String val = legacyIdDecoder.decryptToString(cachedKey);

			// First reads the setting as legacy ciphertext of Base64 text; a hit is written as a
			// plain setting and returned.
			if (isValidId(val)) {
				writeValidSetting(val);
				return val;
			}
			// Then tries plain legacy decryption; a hit is re-encrypted with IdCipher, written
			// back, and a setting is read again into cachedKey for the next step.
			val = legacyIdDecoder.decrypt(cachedKey);
			if (isValidId(val)) {
				String encrypted = cipher.encrypt(val);

				if (!TextUtils2.isEmpty(encrypted)) {
					writeSettingIfPermitted(encrypted);
					try {
						cachedKey = Settings.System.getString(mContext.getContentResolver(), ActionBarDrawerToggle$2.startsWith(-93, ""));
					} catch (Exception e) {
					}
				}
			}

			// On success the id is cached and copied to preferences, the file store (as
			// ciphertext) and the plain setting.
			String nId = cipher.decrypt(cachedKey);
			if (isValidId(nId)) {
				cachedValue = nId;

				storeInPrefs(cachedValue);
				storeInFileStore(cachedKey);

				writeValidSetting(cachedValue);

				return cachedValue;
			}
		}

		// Preferences come next; their id fills the encrypted setting if it was empty, and its
		// ciphertext goes to the file store.
		String prefsId = readFromPrefs();

		if (isValidId(prefsId))
		{
			String encrypted = cipher.encrypt(prefsId);

			if (non_validvalue) {
				writeSettingIfPermitted(encrypted);
			}

			writeValidSetting(prefsId);

			storeInFileStore(encrypted);

			cachedValue = prefsId;

			return prefsId;
		}

		// The file store comes last, tried with the legacy key and then with IdCipher.
		cachedKey = fileStore.getString(fileKey);

		if (!TextUtils2.isEmpty(cachedKey))
		{
			String val = legacyIdDecoder.decrypt(cachedKey);

			if (!isValidId(val)) {
				val = cipher.decrypt(cachedKey);
			}

			if (isValidId(val)) {
				String encrypted = cipher.encrypt(val);
				if (!TextUtils2.isEmpty(val)) {
					cachedValue = val;

					if (non_validvalue) {
						writeSettingIfPermitted(encrypted);
					}

					storeInPrefs(cachedValue);

					return cachedValue;
				}
			}
		}

		// No source held a valid id, so a new one is generated; 18 bytes give 24 Base64
		// characters. The plain text goes to preferences, the ciphertext to the file store and,
		// when it was empty, the encrypted setting.
		try {
			byte[] utdid = generateIdBytes();
			if (utdid != null) {
				cachedValue = Base64.encodeToString(utdid, 2);
				storeInPrefs(cachedValue);

				cachedKey = cipher.encryptBytes(utdid);
				if (cachedKey != null) {
					if (non_validvalue) {
						writeSettingIfPermitted(cachedKey);
					}
					storeInFileStore(cachedKey);
				}

				return cachedValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only when generation throws or returns null.
		return null;
	}

	// Layout: timestamp (4), random (4), version bytes 3 and 0, device hash (4), hash of the HMAC of the preceding bytes.
	private final byte[] generateIdBytes()
			throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Seconds since the epoch, truncated to int.
		int sec = (int)(System.currentTimeMillis() / 1000L);
		int rand = new Random().nextInt();
		byte[] buffer1 = ByteUtils.getBytes(sec);
		byte[] buffer2 = ByteUtils.getBytes(rand);
		out.write(buffer1, 0, 4);
		out.write(buffer2, 0, 4);

		out.write(3);

		out.write(0);

		String imei = null;
		try {
			imei = PhoneInfoUtils.getImei(mContext);
		} catch (Exception ex) {
			// If reading the IMEI throws, the text of a random number is hashed instead.
			imei = "" + new Random().nextInt();
		}

		buffer1 = ByteUtils.getBytes(TextUtils2.hash(imei));
		out.write(buffer1, 0, 4);

		// The HMAC covers the 14 bytes written so far; its Base64 text is hashed to four more
		// bytes, 18 in all when ByteUtils.getBytes gives four bytes.
		byte[] tmp = out.toByteArray();
		String stmp = computeHmac(tmp);
		int crcVal = TextUtils2.hash(stmp);
		buffer1 = ByteUtils.getBytes(crcVal);
		out.write(buffer1);

		return out.toByteArray();
	}

	/**
	 * Returns the Base64 text of an HMAC over plain, using a fixed key string and an algorithm
	 * named by a fixed string; throws if that algorithm is unavailable.
	 */
	private static String computeHmac(byte[] plain)
			throws Exception
	{
		byte[] ret = null;

		String keyStr = ActionBar$1.split("", 3);
		Mac mac = Mac.getInstance(ActionBar$1.split("", 285));
		Key keySpec = new SecretKeySpec(keyStr.getBytes(), mac.getAlgorithm());
		mac.init(keySpec);

		ret = mac.doFinal(plain);

		String ret_s = Base64.encodeToString(ret, 2);
		return ret_s;
	}
}
