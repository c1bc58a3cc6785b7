/*
 * Stores and reads single string values in app-private SharedPreferences; each method opens the
 * preferences file by a name computed through ActionBar$1.split at the time of the call.
 */
package tw.com.jaltetix.r00.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBar$1;

public final class ConfigValues {
    public static String defaultValue = "";

    public static void savePref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(ActionBar$1.split("", -103), Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    public static String loadPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(ActionBar$1.split("Vdes", 4), Context.MODE_PRIVATE);
        // Yields an empty string when the key has never been written.
        return prefs.getString(key, "");
    }
}
