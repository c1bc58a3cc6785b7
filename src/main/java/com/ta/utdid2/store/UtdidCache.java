/*
 * Keeps one identifier string per appKey/appName pair, together with the time it was stored, under
 * a Base64 key built from the two names. save writes the value and the time to two process-wide
 * concurrent maps and to a SharedPreferences file. load and getSavedTime check the maps first; on
 * a miss they read the preferences and copy what they find back into the map. All state is static,
 * so every caller in the process shares it.
 */
package com.ta.utdid2.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ta.utdid2.common.utils.AndroidBase64;
import com.ta.utdid2.common.utils.Base64Encoder;
import com.ta.utdid2.common.utils.DebugConfig;
import com.ta.utdid2.common.utils.PreferenceUtils;
import com.ta.utdid2.common.utils.TextUtils2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UtdidCache
{
    private static final String TAG = "";

    /**
     * Identifier values keyed by buildKey output; being a ConcurrentHashMap it throws on a null
     * value, so save and load need non-null strings here.
     */
    private static Map<String, String> memoryCache = new ConcurrentHashMap();

    /**
     * Milliseconds since the epoch of the last save for each key, as given by
     * System.currentTimeMillis.
     */
    private static Map<String, Long> timestampCache = new ConcurrentHashMap();

    public static void save(Context context, String appKey, String value, String appName)
    {
        // Without a context nothing is cached or written, not even in memory.
        if (context == null) {
            ActionBarDrawerToggle$2.startsWith(-52, "");

            return;
        }
        String key = buildKey(appKey, appName);

        long currentTime = System.currentTimeMillis();

        // The maps are updated first, so load and getSavedTime in this process return the new pair
        // without touching preferences.
        memoryCache.put(key, value);
        timestampCache.put(key, Long.valueOf(currentTime));

        SharedPreferences utdidPref = context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(6, ""), 0);
        // From API 9 the edits go through PreferenceUtils.apply; older releases call commit, which
        // blocks until the write is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            PreferenceUtils.apply(utdidPref.edit().putString(ActionBarDrawerToggle$2.startsWith(14, "").concat(key), value));

            PreferenceUtils.apply(utdidPref.edit().putLong(ActionBarDrawerToggle$2.startsWith(5, "").concat(key), currentTime));
        } else {
            utdidPref.edit().putString(ActionBarDrawerToggle$2.startsWith(5, "").concat(key), value)
                    .commit();
            utdidPref.edit().putLong(ActionBarDrawerToggle$2.startsWith(81, "").concat(key), currentTime)
                    .commit();
        }
    }

    public static String load(Context context, String appKey, String appName)
    {
        if (context == null) {
            ActionBarDrawerToggle$2.startsWith(4, "");

            // Callers get "" rather than null when there is no context.
            return "";
        }

        String key = buildKey(appKey, appName);

        String value = memoryCache.get(key);
        if (DebugConfig.DEBUG) {
            new StringBuilder(ActionBarDrawerToggle$2.startsWith(-26, "")).append(value);
        }

        // An empty cached value triggers a preferences read with "" as default, and the result is
        // cached even when it is still empty.
        if (TextUtils2.isEmpty(value)) {
            SharedPreferences utdidPref = context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(33, ""), 0);

            value = utdidPref.getString(ActionBarDrawerToggle$2.startsWith(34, "").concat(key), "");
            memoryCache.put(key, value);
        }
        return value;
    }

    public static long getSavedTime(Context context, String appKey, String appName)
    {
        if (context == null) {
            ActionBar$1.split("", 1071);

            return 0L;
        }
        String key = buildKey(appKey, appName);

        // Zero means unknown: a missing entry and a stored zero both fall through to the
        // preferences read, whose result, zero included, is then cached.
        long time = timestampCache.containsKey(key) ? ((Long)timestampCache.get(key)).longValue() : 0L;
        if (DebugConfig.DEBUG) {
            new StringBuilder(ActionBar$1.split("", 75)).append(time);
        }
        if (time == 0L) {
            SharedPreferences utdidPref = context
                    .getSharedPreferences(ActionBar$1.split("", 319), 0);

            time = utdidPref.getLong(ActionBar$1.split("", 5).concat(key), 0L);
            timestampCache.put(key, Long.valueOf(time));
        }
        return time;
    }

    private static String buildKey(String appKey, String appName)
    {
        String key;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // appKey and appName are joined with no separator, so "ab"+"c" and "a"+"bc" yield the
            // same key; a null appKey throws on concat. Both encoders get the same bytes and flag
            // 2, chosen by API level 8.
            key = AndroidBase64.encodeToString(appKey.concat(appName).getBytes(), 2);
        }
        else
        {
            key = Base64Encoder.encodeToString(appKey.concat(appName).getBytes(), 2);
        }
        if (DebugConfig.DEBUG) {
            new StringBuilder(ActionBarDrawerToggle$2.startsWith(4, "")).append(key);
        }
        return key;
    }
}
