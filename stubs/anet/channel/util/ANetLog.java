// Stand-in for the anet network SDK's logger, which no registry serves: a line with its
// sequence number and key-value pairs goes to android.util.Log.
package anet.channel.util;

import android.util.Log;

import java.util.Arrays;

public final class ANetLog {
    private static final String TAG = "anet";

    private ANetLog() {
    }

    // levels as the SDK counts them: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
    public static boolean isLoggable(int level) {
        return Log.isLoggable(TAG, level + Log.VERBOSE);
    }

    public static void debug(String tag, String message, String sequence, Object... keyValues) {
        Log.d(TAG, line(tag, message, sequence, keyValues));
    }

    public static void info(String tag, String message, String sequence, Object... keyValues) {
        Log.i(TAG, line(tag, message, sequence, keyValues));
    }

    public static void warn(String tag, String message, String sequence, Object... keyValues) {
        Log.w(TAG, line(tag, message, sequence, keyValues));
    }

    private static String line(String tag, String message, String sequence, Object... keyValues) {
        return tag + " " + message + " " + sequence + " " + Arrays.toString(keyValues);
    }
}
