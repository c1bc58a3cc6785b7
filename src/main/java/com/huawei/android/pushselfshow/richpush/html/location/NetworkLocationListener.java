/*
 * Location listener that keeps the base class's start, stop and callback behaviour unchanged and
 * only supplies its own log tag to the base constructor.
 */
package com.huawei.android.pushselfshow.richpush.html.location;

import android.location.LocationManager;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushselfshow.richpush.html.launch.LocationPlugin;

public class NetworkLocationListener extends BaseLocationListener {
    public NetworkLocationListener(LocationManager locationManager, LocationPlugin locationPlugin) {
        super(locationManager, locationPlugin, ActionBarDrawerToggle$2.startsWith(-1, ""));
    }

}
