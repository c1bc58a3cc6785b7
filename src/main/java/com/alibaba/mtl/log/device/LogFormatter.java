/*
 * Turns a map of log properties into one delimited log line. format first lets fillCommonFields
 * add defaults the caller did not set: user fields, timestamps, device info and a reserves string.
 * toLogString then writes every LogField value before ARGS in enum order, followed by either the
 * ARGS entry or the remaining keys. formatEventLog is the event entry point; it copies the
 * caller's args and named fields into a fresh map and hands that map to format. fillCommonFields
 * and toLogString both modify the map they are given.
 */
package com.alibaba.mtl.log.device;

import android.text.TextUtils;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogSdk;
import com.alibaba.mtl.log.model.LogField;

import java.util.HashMap;
import java.util.Map;

public class LogFormatter {
	public static String toLogString(Map<String, String> propertyMap) {
		StringBuilder sb = new StringBuilder();

		boolean areJsonArgs = true;

		// Fields are written in LogField declaration order, each followed by a separator, with
		// empty text for absent values, so every line has the same number of leading columns.
		for (LogField field : LogField.values()) {
			if (field == LogField.ARGS) {
				break;
			}

			String value = null;
			if (propertyMap.containsKey(field.toString())) {
				// Concatenation turns a null map value into the text "null", which nullToEmpty
				// does not blank.
				value = "" + propertyMap.get(field.toString());

				// Each consumed key is removed so the loop over leftover keys below sees only
				// extra properties.
				propertyMap.remove(field.toString());
			}

			sb.append(nullToEmpty(value));
			sb.append(ActionBarDrawerToggle$2.startsWith(735, ""));
		}

		// An ARGS entry is written as is and clears areJsonArgs, so every leftover key after it
		// takes one of the two later branches.
		if (propertyMap.containsKey(LogField.ARGS.toString())) {
			sb.append(nullToEmpty("" + propertyMap.get(LogField.ARGS.toString())));

			propertyMap.remove(LogField.ARGS.toString());

			areJsonArgs = false;
		}

		for (String key : propertyMap.keySet()) {
			String value = null;
			if (propertyMap.containsKey(key)) {
				value = "" + propertyMap.get(key);
			}

			// While areJsonArgs is true, only the first leftover key takes this branch, and which
			// key comes first depends on the map's iteration order; the flag is then cleared.
			if (areJsonArgs) {
				if (ActionBarDrawerToggle$2.startsWith(1239, "").equals(key)) {
					sb.append(ActionBarDrawerToggle$2.startsWith(3, ""));
					sb.append(value);
				} else {
					sb.append(nullToEmpty(key));
					sb.append("");
					sb.append(value);
				}

				areJsonArgs = false;
			} else if (ActionBarDrawerToggle$2.startsWith(81, "").equals(key)) {
				sb.append("");
				sb.append(ActionBarDrawerToggle$2.startsWith(2457, ""));
				sb.append(value);

			} else {
				sb.append("");
				sb.append(nullToEmpty(key));
				sb.append("");
				sb.append(value);
			}
		}

		String logText = sb.toString();

		if ((!TextUtils.isEmpty(logText)) && (logText.endsWith(ActionBarDrawerToggle$2.startsWith(4, "")))) {
			logText = logText + "";
		}

		return logText;
	}

	public static String format(Map<String, String> property) {
		String userLog = null;
		// Null or empty input returns null without filling defaults.
		if ((property != null) && (property.size() > 0)) {
			property = fillCommonFields(property);

			userLog = toLogString(property);
		}

		return userLog;
	}

	/**
	 * A null map is replaced by a new HashMap. Each default is put only when its value is
	 * non-empty and its key is absent, so values the caller supplied always win. Any exception is
	 * swallowed, and the map is returned with whatever defaults were added before the failure.
	 */
	public static Map<String, String> fillCommonFields(Map<String, String> propertyMap) {
		if (propertyMap == null) {
			propertyMap = new HashMap();
		}

		try {
			String appkey = AppEnvironment.getFallbackValue();

			if ((!TextUtils.isEmpty(appkey)) && (!propertyMap.containsKey(LogField.USERNICK.toString()))) {
				propertyMap.put(LogField.USERNICK.toString(), appkey);
			}

			String longUserNick = AppEnvironment.getSavedAppkey();
			if ((!TextUtils.isEmpty(longUserNick)) && (!propertyMap.containsKey(LogField.LL_USERNICK.toString()))) {
				propertyMap.put(LogField.LL_USERNICK.toString(), longUserNick);
			}

			String username = AppEnvironment.getFallbackName();
			if ((!TextUtils.isEmpty(username)) && (!propertyMap.containsKey(LogField.USERID.toString()))) {
				propertyMap.put(LogField.USERID.toString(), username);
			}

			String longUserId = AppEnvironment.getSavedToken();
			if ((!TextUtils.isEmpty(longUserId)) && (!propertyMap.containsKey(LogField.LL_USERID.toString()))) {
				propertyMap.put(LogField.LL_USERID.toString(), longUserId);
			}

			String recordTimeStamp = String.valueOf(System.currentTimeMillis());
			// The current time in epoch milliseconds is used only when no timestamp is present;
			// formatEventLog can supply one, which then wins.
			if (!propertyMap.containsKey(LogField.RECORD_TIMESTAMP.toString())) {
				propertyMap.put(LogField.RECORD_TIMESTAMP.toString(), recordTimeStamp);
			}

			if (!propertyMap.containsKey(LogField.START_SESSION_TIMESTAMP.toString())) {
				propertyMap.put(LogField.START_SESSION_TIMESTAMP.toString(),
						String.valueOf(LogSdk.sessionStartTimestamp));
			}

			// A device info entry is copied only when its value is non-empty and its key is not
			// yet present.
			Map<String, String> deviceInfoMap = DeviceInfoCollector.getDeviceInfo(LogSdk.getContext());
			if (deviceInfoMap != null) {
				for (String deviceInfoKey : deviceInfoMap.keySet()) {
					String value = deviceInfoMap.get(deviceInfoKey);

					if ((!TextUtils.isEmpty(value))
							&& (!propertyMap.containsKey(deviceInfoKey))
							&& (!propertyMap.containsKey(deviceInfoKey))) {
						propertyMap.put(deviceInfoKey, value);
					}

				}

			}

			// buildReserves runs after device info is merged, so it reads the APPKEY value as
			// filled so far.
			String reserves = buildReserves(propertyMap);
			if ((!TextUtils.isEmpty(reserves))
					&& (!propertyMap.containsKey(LogField.RESERVES.toString()))) {
				propertyMap.put(LogField.RESERVES.toString(), reserves);
			}
		} catch (Throwable e) {
		}

		return propertyMap;
	}

	/**
	 * Starts from a looked-up prefix and appends optional pieces: a formatted Wi-Fi address entry
	 * when NetworkUtils returns one, the serial number when isRooted is true and the serial is
	 * non-empty, and the local appkey when the map's APPKEY differs from it, ignoring case.
	 */
	private static String buildReserves(Map<String, String> propertyMap) {
		String reserves = ActionBarDrawerToggle$2.startsWith(1035, "");

		String wifiMac = NetworkUtils.getWifiAddress(LogSdk.getContext());
		if (wifiMac != null) {
			reserves = reserves
					+ String.format(ActionBarDrawerToggle$2.startsWith(-76, ""),
							new Object[] { ActionBarDrawerToggle$2.startsWith(259, ""),
									wifiMac });
		}

		if (DeviceInfoCollector.isRooted()) {
			String serial = DeviceInfoCollector.getSerialNumber();
			if (!TextUtils.isEmpty(serial)) {
				reserves += ActionBarDrawerToggle$2.startsWith(7, "") + serial;
			}
		}

		String otherAppkey = (String) propertyMap.get(LogField.APPKEY.toString());

		if ((!TextUtils.isEmpty(AppEnvironment.getAppkey())) && (!TextUtils.isEmpty(otherAppkey))
				&& (!AppEnvironment.getAppkey().equalsIgnoreCase(otherAppkey))) {
			reserves += ActionBarDrawerToggle$2.startsWith(2193, "")
					+ AppEnvironment.getAppkey();
		}

		return reserves;
	}

	/**
	 * Maps both null and the empty string to the empty string.
	 */
	private static String nullToEmpty(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	/**
	 * Null or empty arguments are left out, except eventId, which is always put, even when null,
	 * so format always receives a non-empty map. Named fields override same-keyed entries copied
	 * from args. referPage goes under RESERVE3, and timeStamp goes under RECORD_TIMESTAMP, which
	 * stops fillCommonFields from adding the current time.
	 */
	public static String formatEventLog(String page, String eventId, String arg1,
			String arg2, String arg3, Map<String, String> args, String referPage,
			String timeStamp) {
		Map map = new HashMap();

		if (args != null) {
			map.putAll(args);
		}

		if (!TextUtils.isEmpty(page)) {
			map.put(LogField.PAGE.toString(), page);
		}

		map.put(LogField.EVENTID.toString(), eventId);

		if (!TextUtils.isEmpty(arg1)) {
			map.put(LogField.ARG1.toString(), arg1);
		}

		if (!TextUtils.isEmpty(arg2)) {
			map.put(LogField.ARG2.toString(), arg2);
		}

		if (!TextUtils.isEmpty(arg3)) {
			map.put(LogField.ARG3.toString(), arg3);
		}

		if (!TextUtils.isEmpty(timeStamp)) {
			map.put(LogField.RECORD_TIMESTAMP.toString(), timeStamp);
		}

		if (!TextUtils.isEmpty(referPage)) {
			map.put(LogField.RESERVE3.toString(), referPage);
		}

		return format(map);
	}
}
