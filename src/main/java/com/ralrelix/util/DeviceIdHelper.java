/*
 * Returns a device id kept in private shared preferences, making a random UUID when the stored
 * value is empty or absent.
 */
package com.ralrelix.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.util.UUID;

public final class DeviceIdHelper {
    public static String getOrCreateDeviceId(Context cxt) {
        Context context = cxt;
        SharedPreferences sp = context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(60, ""), Context.MODE_PRIVATE);
        String deviceId = sp.getString(ActionBarDrawerToggle$2.startsWith(189, ""), "");
        // A missing key reads as the default "", so a first call also takes this branch.
        if ("".equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        sp.edit().putString(ActionBarDrawerToggle$2.startsWith(5, ""), deviceId).apply();
        // The stored form keeps UUID's lower case; only the returned copy is upper case.
        return deviceId.toUpperCase();
    }
}
