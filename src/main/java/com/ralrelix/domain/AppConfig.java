/*
 * Holds process-wide settings in static fields: the app context, session and login values, version
 * info, storage paths, flags and a cache of DrmInfo by book id. The path fields get defaults at
 * class load, and storageRoot starts from the external storage directory. init then stores the
 * context, reads the files directory and version, and replaces storageRoot with a value saved in
 * shared preferences when one exists. storageBaseDir is derived from storageRoot, so any change to
 * storageRoot must be followed by recomputing it, as init does. Nothing here is synchronized.
 */
package com.ralrelix.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.util.DeviceIdHelper;
import com.ralrelix.util.DigestHelper;
import com.jaltetix.drm.agent.domain.DrmInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AppConfig {

	/**
	 * Null until init runs; encryptWithDevice and BookItem.bindAsset both read it.
	 */
	public static Context appContext;
	public static String deviceToken;
	public static int loginState;
	public static String sessionId;
	public static String userName;
	public static String versionName;
	public static long versionCode;
	public static String serverUrl = null;
	public static String suffix = ActionBar$1.split("", 171);
	public static String localKey;
	public static String hostName = ActionBar$1.split("", 161);
	public static String prefixPath = ActionBar$1.split("", 777);
	public static String cacheDir = ActionBar$1.split("", 5);
	public static String tempDir = ActionBar$1.split("", -20);
	public static String filesDirPath; // Store Application files dir
	public static String fileSeparator = ActionBar$1.split("", 27);
	public static String agentName = ActionBar$1.split("", 6);
	public static String appTag = ActionBar$1.split("", 4);
	public static String vendorTag = ActionBar$1.split("", 4);

	/**
	 * Read once, when the class loads.
	 */
	private static final File externalStorageDir = Environment
			.getExternalStorageDirectory();
	/**
	 * Default root built from the external storage directory's parent and name; init may overwrite
	 * it.
	 */
	public static String storageRoot = externalStorageDir
			.getParent()
			+ ""
			+ externalStorageDir.getName()
			+ "";
	/**
	 * Computed once from the default root; init recomputes it after storageRoot changes.
	 */
	public static String storageBaseDir = storageRoot + suffix + "";

	public static int retryCount = 0;
	public static int MAX_RETRY = 0;
	public static boolean offlineMode = false;
	public static boolean dataChanged = false;

	public static boolean syncing = false;
	public static boolean vipUser = false;
	public static boolean debugMode = false;
	// the app's edition, which decides whether the store menus offer the collection
	public static String mode;

	/**
	 * BookItem.setBookId reads this and falls back to a fixed key when a book id has no entry; it
	 * is a plain HashMap with no locking.
	 */
	public static Map<String, DrmInfo> drmInfoCache = new HashMap<String, DrmInfo>();

	/**
	 * Sets hostName to one of two fixed values when the lowercased f matches, and to a default
	 * otherwise. f must not be null, because it is lowercased first.
	 */
	public static void setFileType(String f) {
		String value = ActionBarDrawerToggle$2.startsWith(5, "");
		if (ActionBarDrawerToggle$2.startsWith(4, "").equals(f.toLowerCase()))
			value = ActionBarDrawerToggle$2.startsWith(51, "");
		else if (ActionBarDrawerToggle$2.startsWith(115, "").equals(
				f.toLowerCase()))
			value = ActionBarDrawerToggle$2.startsWith(21, "");
		hostName = value;
	}

	/**
	 * Appends the device id from DeviceIdHelper to s and returns the hex digest of that combined
	 * string, so the result depends on the device as well as on s. A null s comes back unchanged.
	 */
	public static String encryptWithDevice(String s) {
		if (s != null) {
			String s1 = DeviceIdHelper.getOrCreateDeviceId(appContext);
			s = s + s1;
			// getBytes uses the platform default charset.
			s = DigestHelper.digestToHex(s.getBytes());
		}
		return s;
	}

	/**
	 * Must run before any code that reads appContext, filesDirPath or the version fields.
	 */
	public static void init(Context context) {
		appContext = context;
		filesDirPath = context.getFilesDir().getAbsolutePath();
		// Keeps the class-load default when the preference holds no value.
		storageRoot = appContext.getSharedPreferences(
				ActionBar$1.split("", 2145), 0).getString(
				ActionBar$1.split("", 4), storageRoot);
		// Recomputed here because its initializer ran with the old root.
		storageBaseDir = storageRoot + suffix + "";
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
