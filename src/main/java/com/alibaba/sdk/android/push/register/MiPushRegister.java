/*
 * Registers this app with MiPush, but only from the main process, only on a device whose brand
 * matches "xiaomi" case-insensitively and passes a reflective check, and only when the manifest
 * declares the needed receivers, services and permission. register runs those checks in order and
 * stops at the first failure. If all pass, it adds a notification-click listener and calls
 * registerPush on a new thread. checkDevice builds its reflective names with decodeString from
 * ENCODED_DATA. All methods share the static logger, and unregister needs no prior call.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.impl.ThirdPushUtils;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiPushRegister {
	public static final String TAG = "MPS:MiPushRegister";
	static AmsLogger logger = AmsLogger.getLogger(TAG);

	/**
	 * Read only by decodeString as a chain of per-character deltas; some entries also serve as
	 * seed, size or key arguments to it.
	 */
	private static final byte[] ENCODED_DATA = {88,-50,56,44,0,17,-34,19,4,10,-8,8,0,-26,39,-6,11,15,-8,16,-1,-4,-3,-52,55,14,1,8,-13,11,8,-68,68,-1,-61,36,19,4,10,-8,8,0,-22,22,15,-11,8,0,15,15,-8,16,-1,-4,-3,-52,55,14,1,8,-13,11,8,-68,68,-1,-61,36,19,4,10,-8,8,0,-26,39,-6,11,-15,15,3,-8,8,1,-41,46,-9,3};
	private static final String MIPUSH_PERMISSION = ".permission.MIPUSH_RECEIVE";
	private static final String MIPUSH_RECEIVER = "com.alibaba.sdk.android.push.MiPushBroadcastReceiver";
	private static final String MSG_HANDLE_SERVICE = "com.xiaomi.mipush.sdk.MessageHandleService";
	private static final String PUSH_MSG_HANDLER = "com.xiaomi.mipush.sdk.PushMessageHandler";
	private static final String NETWORK_STATUS_RECEIVER = "com.xiaomi.push.service.receivers.NetworkStatusReceiver";
	private static final String PACKAGE_XIAOMI = "com.xiaomi.xmsf";

	private static final String XIAOMI = "Xiaomi".toLowerCase();
	/**
	 * Captured once at class load; if it is null, the toLowerCase call in checkDevice throws, and
	 * the outer catch turns that into false.
	 */
	private static final String phoneBrand = Build.BRAND;
	/**
	 * Returns true only when the brand matches and the int field read from the reflected call's
	 * result is at least 105. Any Throwable logs and returns false, and finally logs the flag on
	 * every path.
	 */
	public static boolean checkDevice(Context context) {
		boolean flag = false;
		try {
			PackageManager pm = context.getPackageManager();
			if(!TextUtils.equals(XIAOMI, phoneBrand.toLowerCase())){
				flag = false;
				return false;
			}
			// reflective lookups use obfuscated class, method and field names
			Object invokeResult;
			// Rethrows the cause so the outer handler logs what the invoked method threw;
			// checkDevice then returns false either way.
			try {
				Class<?> targetClass = Class.forName(decodeString((byte) -ENCODED_DATA[34], ENCODED_DATA[43], ENCODED_DATA[4]).intern());
				byte methodKey = ENCODED_DATA[80];
				// Calls a method taking a String and an int on the PackageManager, passing the
				// fixed package name and 4.
				invokeResult = targetClass.getMethod(decodeString((byte) 74, methodKey, (byte) (methodKey - 1)).intern(), String.class, int.class).invoke(pm, PACKAGE_XIAOMI, 4);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// A null result from the reflected call counts as unsupported.
			if (invokeResult != null) {
				Class<?> resultClass = Class.forName(decodeString((byte) 29, ENCODED_DATA[7], ENCODED_DATA[4]).intern());
				byte fieldKey = ENCODED_DATA[4];
				flag = resultClass.getField(decodeString(fieldKey, fieldKey, (byte) (fieldKey | 7)).intern()).getInt(invokeResult) >= 105;
				return flag;
			}

			flag = false;
			return false;

		} catch (Throwable e) {
			logger.e("MiPushRegistar checkDevice error=" + e);
			flag = false;
			return false;
		} finally{
			logger.i("[AMS]MiPushRegister checkDevice flag=" + flag);
		}
	}

	/**
	 * Decodes an obfuscated string stored in ENCODED_DATA.
	 */
	private static String decodeString(byte seed, int size, int key) {
		// The first character is key*3+97; each later one adds ENCODED_DATA[pos]-2 to the previous
		// value. The result is size+11 characters long, so size 0 gives 11 characters.
		int pos = 77 - seed;
		int len = size + 11;
		int value = key * 3 + 97;
		byte[] buffer = new byte[len];
		int last = len - 1;
		int i = 0;
		while (true) {
			// pos advances before any read, so the first delta comes from index 78-seed.
			pos++;
			buffer[i] = (byte) value;
			if (i == last) {
				break;
			}
			i++;
			value = value + ENCODED_DATA[pos] - 2;
		}
		// This constructor puts 0 in each char's high byte, so every byte becomes a char from 0 to
		// 255 without charset decoding.
		return new String(buffer, 0);
	}
	private static class XiaoMiNotifyListener implements BaseNotifyClickActivity.INotifyListener {

		public String parseMsgFromIntent(Intent intent) {
			String msg = null;
			try {
				// A missing extra makes getContent throw a NullPointerException, and a wrong type
				// throws a ClassCastException; both are logged, and null is returned.
				msg = ((MiPushMessage) intent.getSerializableExtra("key_message")).getContent();
			} catch (Exception e) {
				logger.e("parse exception:", e);
			}
			logger.i("xiaomi parseMsgFromIntent:"+msg);
			return msg;
		}

		public String getMsgSource() {
			return "xiaomi";
		}

		public String toString() {
			return "INotifyListener:" + getMsgSource();
		}
	}

	public static void register(final Context appContext, String XIAOMI_ID, String XIAOMI_KEY) {
		try {
			// Other processes of the app return here without logging.
			if (!ThirdPushUtils.isMainProcess(appContext)) {
				return;
			}
			if (!checkDevice(appContext)) {
				logger.i("Device not support mipush, skip register mipush.");
				return;
			}

			// Each manifest check logs and returns, so only the first missing item is reported.
			if (!ThirdPushUtils.isComponentExists(appContext, "com.alibaba.sdk.android.push.MiPushBroadcastReceiver", "receiver")) {
				logger.e("[AMS]com.alibaba.sdk.android.push.MiPushBroadcastReceiver未配置");
				return;
			}

			if (!ThirdPushUtils.isComponentExists(appContext, PUSH_MSG_HANDLER, "service")) {
				logger.e("[AMS]com.xiaomi.mipush.sdk.PushMessageHandler未配置");
				return;
			}

			if (!ThirdPushUtils.isComponentExists(appContext, MSG_HANDLE_SERVICE, "service")) {
				logger.e("[AMS]com.xiaomi.mipush.sdk.MessageHandleService未配置");
				return;
			}

			// The permission name is built from this app's package name.
			if (!ThirdPushUtils.isPermissionGranted(appContext, appContext.getPackageName() + ".permission." + "MIPUSH_RECEIVE")) {
				logger.e("[AMS]" + appContext.getPackageName() + ".permission.MIPUSH_RECEIVE未配置");
				return;
			}

			if (!ThirdPushUtils.isComponentExists(appContext, NETWORK_STATUS_RECEIVER, "receiver")) {
				logger.e("[AMS]com.xiaomi.push.service.receivers.NetworkStatusReceiver未配置");
				return;
			}

			logger.d("Register mipush.");
			// Each successful register call adds one more listener instance.
			BaseNotifyClickActivity.addNotifyListener(new XiaoMiNotifyListener());
			final String id = XIAOMI_ID;
			final String key = XIAOMI_KEY;
			Runnable requestTask = new Runnable() {
				@Override
				public void run() {
					registerMiPush(id, key, appContext);
				}
			};
			// Failures inside registerPush are logged by registerMiPush on that thread, not by the
			// catch below.
			new Thread(requestTask).start();
		} catch (Throwable e) {
			logger.e("Fail to register mipush", e);
		}
	}

	private static void registerMiPush(String id, String key, Context context) {
		try {
			MiPushClient.registerPush(context,id,key);
		} catch (Throwable e) {
			logger.e("registerMiPush handleRegister error=" + e);
		}
	}

	/**
	 * Skips the process and device checks that register makes.
	 */
	public static void unregister(final Context context) {
		try {
			logger.d("Unregister mipush");
			Runnable requestTask = new Runnable() {
				@Override
				public void run() {
					MiPushClient.unregisterPush(context);
				}
			};
			// The catch covers only thread creation; an exception from unregisterPush is raised on
			// the new thread.
			new Thread(requestTask).start();
		}
		catch (Throwable e){
			logger.e("MiPush unregister error: ", e);
		}
	}
}
