/*
 * Connects Android location updates to a LocationPlugin. startUpdates registers this listener with
 * the LocationManager for one provider. Each fix or provider problem is then passed to the plugin
 * as a location or as a JsApiResponse status. The requesting flag pairs each registration with one
 * removal, so repeated start or stop calls do nothing. When the plugin's useInterval is false, the
 * first location or status delivered also unregisters the listener, which makes the request
 * one-shot.
 */
package com.huawei.android.pushselfshow.richpush.html.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.richpush.html.api.JsApiResponse;
import com.huawei.android.pushselfshow.richpush.html.launch.LocationPlugin;

public class BaseLocationListener implements LocationListener {
    private LocationPlugin callback;
    protected LocationManager locationManager;
    /**
     * True only between a successful requestLocationUpdates and the matching removeUpdates;
     * subclasses read and set it as well.
     */
    protected boolean requesting = false;
    /**
     * The constructor always overwrites this initial value with its type argument, so the tag
     * comes from whichever subclass is built.
     */
    private String tag = ActionBarDrawerToggle$2.startsWith(121, "");

    public BaseLocationListener(LocationManager reciver, LocationPlugin locationPlugin, String type) {
        locationManager = reciver;
        callback = locationPlugin;
        tag = type;
    }

    private void handleLocation(Location location) {
        callback.sendLocation(location);
        // Without interval mode one fix ends the request, so the listener is removed right after
        // the plugin receives it.
        if (!callback.useInterval) {
            PushLogger.debug(tag, ActionBar$1.split("", 3));
            stopUpdates();
        }
    }

    public void stop() {
        stopUpdates();
    }

    /**
     * A missing provider sends PROVIDER_NOT_AVAILABLE instead of registering, and requesting stays
     * false, so a later call tries again. Exceptions, such as a SecurityException when location
     * permission is absent, are logged and swallowed.
     */
    public void startUpdates(long minInternal, float minDistance) {
        try {
            if (!requesting) {
                if (locationManager.getProvider(ActionBar$1.split("", 198)) != null) {
                    locationManager.requestLocationUpdates(ActionBar$1.split("", 88), minInternal, minDistance, this);
                    // Set only after requestLocationUpdates returns, so a throwing request leaves
                    // the listener marked as not registered.
                    requesting = true;
                } else {
                    reportStatus(JsApiResponse.ResultStatus.PROVIDER_NOT_AVAILABLE);
                }
            }
        } catch (Exception e) {
            PushLogger.verbose(tag, ActionBar$1.split("", 5), e);
        }
    }

    /**
     * Follows the same one-shot rule as handleLocation: outside interval mode, any status report
     * also ends the request.
     */
    protected void reportStatus(JsApiResponse.ResultStatus resultStatus) {
        callback.sendStatus(resultStatus);
        if (!callback.useInterval) {
            PushLogger.debug(tag, ActionBarDrawerToggle$2.startsWith(-16, ""));
            stopUpdates();
        }
    }

    /**
     * Guarded by requesting so removeUpdates runs once per registration; a call while not
     * registered does nothing.
     */
    public void stopUpdates() {
        try {
            if (requesting) {
                locationManager.removeUpdates(this);
                requesting = false;
            }
        } catch (Exception e) {
            PushLogger.verbose(tag, ActionBarDrawerToggle$2.startsWith(-53, ""), e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        PushLogger.debug(tag, ActionBarDrawerToggle$2.startsWith(527, ""));
        handleLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        PushLogger.debug(tag, ActionBar$1.split("", 37) + provider + ActionBar$1.split("", 161));
        reportStatus(JsApiResponse.ResultStatus.PROVIDER_DISABLED);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        PushLogger.debug(tag, ActionBarDrawerToggle$2.startsWith(6, "") + provider + ActionBarDrawerToggle$2.startsWith(945, ""));
        // Only status 0 (LocationProvider.OUT_OF_SERVICE) reaches the plugin. One specific
        // provider name gets MATCHING_PROVIDER_OUT_OF_SERVICE and any other gets
        // PROVIDER_OUT_OF_SERVICE. Other status values are only logged.
        if (status == 0) {
            PushLogger.debug(tag, provider + ActionBarDrawerToggle$2.startsWith(2, ""));
            if (ActionBarDrawerToggle$2.startsWith(2035, "").equals(provider)) {
                reportStatus(JsApiResponse.ResultStatus.MATCHING_PROVIDER_OUT_OF_SERVICE);
            } else {
                reportStatus(JsApiResponse.ResultStatus.PROVIDER_OUT_OF_SERVICE);
            }
        } else if (status == 1) {
            PushLogger.debug(tag, provider + ActionBarDrawerToggle$2.startsWith(39, ""));
        } else {
            PushLogger.debug(tag, provider + ActionBarDrawerToggle$2.startsWith(5, ""));
        }
    }
}
