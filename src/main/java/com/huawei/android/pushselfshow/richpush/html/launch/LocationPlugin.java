/*
 * Serves location to a web page. init resets the plugin, gets the LocationManager from the
 * activity and creates a network and a GPS listener, each given this plugin. For the start action
 * it reads options from the arguments and calls requestLastLocation, which starts one listener and
 * sends the last known fix. sendLocation and sendStatus push results through messageQueue under
 * callbackId, and both do nothing once clear has nulled the queue. The stop action and onDestroy
 * both end in clear, which stops both listeners and restores defaults.
 */
package com.huawei.android.pushselfshow.richpush.html.launch;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.richpush.html.api.JsApiResponse;
import com.huawei.android.pushselfshow.richpush.html.api.NativeToJsMessageQueue;
import com.huawei.android.pushselfshow.richpush.html.location.GpsLocationListener;
import com.huawei.android.pushselfshow.richpush.html.location.NetworkLocationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin implements JsPlugin {
    private LocationManager locationManager;
    public NativeToJsMessageQueue messageQueue;
    private GpsLocationListener gpsListener;
    private NetworkLocationListener networkListener;
    public String callbackId;
    /**
     * Defaults to 2000 and is restored to that value by clear; it is passed to the listener's
     * startUpdates as the update interval.
     */
    public long intervalMs;
    public boolean useInterval;
    public int priority;
    public boolean useGps;
    private Activity activity;

    public LocationPlugin(Activity activity) {
        super();
        this.useGps = false;
        this.useInterval = false;
        this.intervalMs = 2000;
        this.priority = 0;
        this.activity = null;
        try {
            PushLogger.v(ActionBar$1.split("", 4), ActionBar$1.split("", 3));
            this.activity = activity;
        }
        catch(Exception e) {
            PushLogger.v(ActionBar$1.split("", 513), ActionBar$1.split("", -2), e);
        }
    }

    @Override
    public void clear() {
        PushLogger.v(ActionBarDrawerToggle$2.startsWith(6, ""), ActionBarDrawerToggle$2.startsWith(1575, ""));
        try {
            // Listeners are stopped before being dropped so that updates end with the request.
            // Nulling messageQueue at the end makes any later sendLocation or sendStatus a no-op.
            if(this.networkListener != null) {
                this.networkListener.stop();
                this.networkListener = null;
            }

            if(this.gpsListener != null) {
                this.gpsListener.stop();
                this.gpsListener = null;
            }

            this.locationManager = null;
            this.useGps = false;
            this.useInterval = false;
            this.intervalMs = 2000;
            this.priority = 0;
            this.callbackId = null;
            this.messageQueue = null;
        }
        catch(Exception e) {
            PushLogger.v(ActionBarDrawerToggle$2.startsWith(473, ""), ActionBarDrawerToggle$2.startsWith(4, ""), e);
        }
    }

    @Override
    public String execute(String action, JSONObject args) {
        return null;
    }

    /**
     * JSONObject.put with a null value removes the key, so altitude is absent when the fix has
     * none, and bearing is absent unless the fix has both bearing and speed. Speed and time are
     * always written. A JSONException is printed and the partly filled object is returned.
     */
    public JSONObject locationToJson(Location location) {
        JSONObject result = new JSONObject();
        try {
            result.put(ActionBarDrawerToggle$2.startsWith(2, ""), location.getLatitude());
            result.put(ActionBarDrawerToggle$2.startsWith(6, ""), location.getLongitude());
            Object value;
            if(location.hasAltitude()) {
                value = Double.valueOf(location.getAltitude());
            }
            else {
                value = null;
            }

            result.put(ActionBarDrawerToggle$2.startsWith(3, ""), value);
            result.put(ActionBarDrawerToggle$2.startsWith(26, ""), location.getAccuracy());
            if(location.hasBearing() && location.hasSpeed()) {
                value = Float.valueOf(location.getBearing());
            }
            else {
                value = null;
            }

            result.put(ActionBarDrawerToggle$2.startsWith(-39, ""), value);
            result.put(ActionBarDrawerToggle$2.startsWith(-7, ""), location.getSpeed());
            result.put(ActionBarDrawerToggle$2.startsWith(90, ""), location.getTime());
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Starts listening for updates and reports the last known location right away
    private void requestLastLocation() {
        // With useGps only the GPS listener is started and only one provider's last fix is
        // checked. Otherwise the network listener is started and a second provider is tried when
        // the first has no cached fix. If no cached fix exists, nothing is sent here.
        if(this.useGps) {
            if(this.gpsListener != null) {
                this.gpsListener.startUpdates(this.intervalMs, this.priority);
            }

            if(this.locationManager != null) {
                Location lastKnown = this.locationManager.getLastKnownLocation(ActionBar$1.split("", -45));
                if(lastKnown != null) {
                    this.sendLocation(lastKnown);
                }

                // Returning here keeps the network listener from also starting when GPS was
                // chosen.
                return;
            }

            return;
        }

        if(this.networkListener != null) {
            this.networkListener.startUpdates(this.intervalMs, this.priority);
        }

        if(this.locationManager != null) {
            Location lastKnown = this.locationManager.getLastKnownLocation(ActionBar$1.split("", 56));
            if(lastKnown == null) {
                lastKnown = this.locationManager.getLastKnownLocation(ActionBar$1.split("", -64));
            }

            if(lastKnown != null) {
                this.sendLocation(lastKnown);
            }
        }
    }

    @Override
    public void init(NativeToJsMessageQueue queue, String action, String callbackId, JSONObject args) {
        try {
            PushLogger.v(ActionBar$1.split("", 825), ActionBar$1.split("", 57));
            // Clearing first stops listeners left from an earlier request and restores default
            // options before new ones are read.
            this.clear();
            // If this lookup throws, the outer catch only logs it and no reply reaches the page.
            this.locationManager = (LocationManager)this.activity.getSystemService(ActionBar$1.split("", -38));
            this.networkListener = new NetworkLocationListener(this.locationManager, this);
            this.gpsListener = new GpsLocationListener(this.locationManager, this);
            // The callback id is stored before the queue check. With a null queue the listeners
            // are created but never started and no result is sent.
            this.callbackId = callbackId;
            if(queue == null) {
                PushLogger.d(ActionBar$1.split("", 4), ActionBar$1.split("", 6));
                return;
            }

            this.messageQueue = queue;
            if(ActionBar$1.split("", -18).equals(action)) {
                try {
                    // Each option is read only when its key is present. Interval and priority are
                    // read only when the interval flag is true, so args with an interval of 5000
                    // but the flag false keep 2000.
                    if(args.has(ActionBar$1.split("", 6))) {
                        this.useGps = args.getBoolean(ActionBar$1.split("", 76));
                    }

                    if(args.has(ActionBar$1.split("", 31))) {
                        this.useInterval = args.getBoolean(ActionBar$1.split("", 4));
                        if(this.useInterval) {
                            if(args.has(ActionBar$1.split("", 28))) {
                                this.intervalMs = args.getLong(ActionBar$1.split("", -18));
                            }

                            if(args.has(ActionBar$1.split("", 56))) {
                                this.priority = args.getInt(ActionBar$1.split("", 115));
                            }
                        }
                    }
                }
                catch(JSONException e) {
                    // After a JSON error the page gets JSON_EXCEPTION, but requestLastLocation
                    // still runs with the options read so far, so a location may follow the error.
                    this.sendStatus(JsApiResponse.ResultStatus.JSON_EXCEPTION);
                }

                this.requestLastLocation();
            }
            else {
                // The stop action only clears state. Because clear nulls the queue, no reply is
                // sent for it.
                if(ActionBar$1.split("", 3).equals(action)) {
                    PushLogger.v(ActionBar$1.split("", 5), ActionBar$1.split("", 5));
                    this.resetState();
                }
                else {
                    this.sendStatus(JsApiResponse.ResultStatus.INVALID_ACTION);
                }
            }
        }
        catch(Exception e) {
            PushLogger.v(ActionBar$1.split("", 97), ActionBar$1.split("", 90), e);
        }
    }

    @Override
    public void onDestroy() {
        this.clear();
    }

    @Override
    public void onPause() {
    }

    private void resetState() {
        this.clear();
    }

    public void sendLocation(Location location) {
        if(this.messageQueue != null) {
            this.messageQueue.sendResult(this.callbackId, JsApiResponse.ResultStatus.OK, ActionBarDrawerToggle$2.startsWith(157, ""), this.locationToJson(location));
        }
    }

    public void sendStatus(JsApiResponse.ResultStatus status) {
        // The status message is looked up by ordinal, so getStatusMessages must have an entry for
        // every ResultStatus. Logging happens even when no queue is set.
        PushLogger.d(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(50, ""), JsApiResponse.getStatusMessages()[status.ordinal()]);
        if(this.messageQueue != null) {
            this.messageQueue.sendResult(this.callbackId, status, ActionBarDrawerToggle$2.startsWith(5, ""), null);
        }
    }
}
