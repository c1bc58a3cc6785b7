/*
 * Holds static debug and release switches and the logging entry points they gate. logObjects and
 * logStrings build text only while debugEnabled is true, and logError and logMessage accept either
 * switch. releaseEnabled is private and is only assigned by its initializer, so it stays false.
 */
package com.alibaba.mtl.log.device;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

public class Logger {
	private static String TAG = ActionBar$1.split("", -33);

	private static boolean releaseEnabled = false;
	private static boolean debugEnabled = false;

	public static boolean getReleaseEnabled() {
		return releaseEnabled;
	}

	public static boolean getDebugEnabled() {
		return debugEnabled;
	}

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	/**
	 * Each non-null element is appended through toString after a prefix that carries the process
	 * id; null elements are skipped.
	 */
	public static void logObjects(String tag, Object... objs) {
		if (getDebugEnabled()) {
			new StringBuilder().append(TAG).append(tag);

			StringBuilder builder = new StringBuilder();

			builder.append(ActionBar$1.split("", -53));
			builder.append(android.os.Process.myPid());
			builder.append(" ");

			// A null varargs array is tolerated and only the prefix is built.
			if (objs != null) {
				for (int i = 0; i < objs.length; i++) {
					if (objs[i] != null) {
						String text = objs[i].toString();

						if ((text.endsWith(""))
								|| (text.endsWith(ActionBar$1.split("", 146)))) {
							builder.append(text);
						} else {
							builder.append(text);

							builder.append("");
						}
					}

				}

			}

		}

	}

	public static void logError(String tag, Object msg, Throwable e) {
		if ((getDebugEnabled()) || (getReleaseEnabled())) {
			new StringBuilder().append(tag).append(TAG);
			new StringBuilder().append(msg);
		}
	}

	public static void logMessage(String tag, Object msg) {
		if ((getDebugEnabled()) || (getReleaseEnabled())) {
			new StringBuilder().append(tag).append(TAG);
			new StringBuilder().append(msg);
		}
	}

	/**
	 * Works like logObjects for plain strings, but reads debugEnabled directly rather than through
	 * the getter.
	 */
	public static void logStrings(String tag, String... msg) {
		if (debugEnabled) {
			new StringBuilder().append(TAG).append(tag);

			StringBuilder builder = new StringBuilder();

			builder.append(ActionBarDrawerToggle$2.startsWith(6, "")
					+ android.os.Process.myPid() + " ");

			if (msg != null) {
				for (int i = 0; i < msg.length; i++) {
					if (msg[i] != null) {
						String text = msg[i];

						if ((text.endsWith(""))
								|| (text.endsWith(ActionBarDrawerToggle$2.startsWith(3, "")))) {
							builder.append(text);
						} else {
							builder.append(text);

							builder.append("");
						}
					}

				}

			}

		}

	}
}
