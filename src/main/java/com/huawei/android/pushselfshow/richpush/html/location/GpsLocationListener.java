/*
 * Location listener whose startUpdates differs from the base class in two ways. It lets exceptions
 * from the LocationManager propagate instead of catching them. It reports a missing provider as
 * PROVIDER_DISABLED rather than PROVIDER_NOT_AVAILABLE.
 */
package com.huawei.android.pushselfshow.richpush.html.location;

import android.location.LocationManager;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushselfshow.richpush.html.api.JsApiResponse;
import com.huawei.android.pushselfshow.richpush.html.launch.LocationPlugin;

public class GpsLocationListener extends BaseLocationListener {
    public GpsLocationListener(LocationManager locationManager, LocationPlugin locationPlugin) {
        super(locationManager, locationPlugin, ActionBarDrawerToggle$2.startsWith(5, ""));
    }

    /**
     * Registers at most once per requesting cycle. Outside interval mode, the stop triggered by
     * reportStatus is a no-op here because requesting is still false.
     */
    @Override
    public void startUpdates(long minInternal, float minDistance) {
        if (!requesting) {
            if (locationManager.getProvider(ActionBar$1.split("", 112)) != null) {
                locationManager.requestLocationUpdates(ActionBar$1.split("", 6), minInternal, minDistance, this);
                requesting = true;
            } else {
                reportStatus(JsApiResponse.ResultStatus.PROVIDER_DISABLED);
            }
        }
    }
}
