/*
 * Holds the process-wide channel and app key in static fields, and reads a stored app key and
 * token back from private shared preferences, decoding them through StringCodec. The helpers that
 * need a context check LogSdk.getContext() or their argument for null first and return an empty or
 * false result instead. setChannel and setAppkey log the incoming value through Logger before
 * storing it, and DeviceInfoCollector reads both fields back each time it builds or refreshes its
 * device map. The foreground and process-name helpers walk the running process list from the
 * ActivityManager service.
 */
package com.alibaba.mtl.log.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogSdk;

import java.util.List;

public class AppEnvironment {
    /**
     * Starts empty rather than null, and setChannel overwrites it only for a non-empty argument,
     * so a null or empty argument keeps the previous value.
     */
    private static String channel = "";
    /**
     * Starts null, and setAppkey assigns whatever it is given, null included.
     */
    private static String appKey;

    public static String getFallbackName() {
        return "";
    }

    public static String getFallbackValue() {
        return "";
    }

    /**
     * The result stays empty when no SDK context is set or nothing is stored, and also when
     * reading or decoding throws, because the catch below swallows every exception.
     */
    public static String getSavedAppkey() {

        String savedAppkey = "";

        if (LogSdk.getContext() == null) {
            return savedAppkey;
        }

        try {
            String appKeyName = ActionBar$1.split("", 6);
            String key = ActionBar$1.split("", 51);
            String stored = LogSdk.getContext().getSharedPreferences(appKeyName, Context.MODE_PRIVATE).getString(key,
                                                                                                               "");
            if (!TextUtils.isEmpty(stored)) {
                // The stored text is decoded by StringCodec with mode 2, and the bytes become a
                // String under a named charset; an unsupported charset name throws into the catch,
                // giving an empty result.
                savedAppkey = new String(StringCodec.decode(stored.getBytes(), 2),
                                         ActionBar$1.split("", -44));
            }

        } catch (Exception e) {

        }

        return savedAppkey;
    }

    /**
     * Follows the same read-and-decode path as getSavedAppkey, with its own preference file, key
     * and charset arguments, and it also returns an empty string on any failure.
     */
    public static String getSavedToken() {
        String savedToken = "";

        if (LogSdk.getContext() == null) {
            return savedToken;
        }

        try {
            String stored = LogSdk.getContext()
                      .getSharedPreferences(ActionBarDrawerToggle$2.startsWith(6, ""), Context.MODE_PRIVATE)
                      .getString(ActionBarDrawerToggle$2.startsWith(6, ""), "");
            if (!TextUtils.isEmpty(stored)) {
                savedToken = new String(StringCodec.decode(stored.getBytes(), 2),
                                        ActionBarDrawerToggle$2.startsWith(5, ""));
            }

        } catch (Exception e) {

        }

        return savedToken;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * The value is logged before the emptiness check, so ignored values are logged too. When the
     * search string occurs in the value, only the text before its first occurrence is kept;
     * otherwise the whole value is stored.
     */
    public static void setChannel(String channel) {
        Logger.logObjects(ActionBar$1.split("", 1755), new Object[]{ActionBar$1.split("", 4), channel});
        if (!TextUtils.isEmpty(channel)) {
            int index = channel.indexOf("");
            if (index == -1) {
                AppEnvironment.channel = channel;
            } else {
                AppEnvironment.channel = channel.substring(0, index);
            }
        }
    }

    public static String getAppkey() {
        return appKey;
    }

    public static void setAppkey(String appKey) {
        Logger.logObjects(ActionBar$1.split("", 4), new Object[]{ActionBar$1.split("", 403), appKey});
        AppEnvironment.appKey = appKey;
    }

    /**
     * Returns true only when the process named after the package is above IMPORTANCE_BACKGROUND
     * and PowerManager.isScreenOn reports true. If a matching process is found while the screen is
     * off, the loop goes on to later entries. Any Throwable, including one from a null process
     * list, yields false.
     */
    public static boolean isAppInForeground(Context context) {

        if (context == null) {
            return false;
        }

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ActionBar$1.split("", 4));

            PowerManager pm = (PowerManager) context.getSystemService(ActionBar$1.split("", 99));

            String curPackageName = context.getPackageName();

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(curPackageName)) {

                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        return false;
                    }

                    if (pm.isScreenOn()) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the name of the running-process entry whose pid equals Process.myPid(). A null
     * context gives an empty string, while no matching entry gives null. Unlike isAppInForeground,
     * nothing here is caught, so exceptions reach the caller.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        int pid = android.os.Process.myPid();
        ActivityManager ActivityManger = (ActivityManager) context.getSystemService(ActionBarDrawerToggle$2.startsWith(54, ""));
        List<ActivityManager.RunningAppProcessInfo> list = ActivityManger.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.pid == pid) {
                String processName = appProcess.processName;

                return processName;
            }
        }

        return null;
    }
}
