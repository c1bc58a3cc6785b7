/*
 * Application class that initializes shared app configuration, the DRM agent and the database base
 * path at startup, and can track the device location. startLocationUpdates registers the
 * application itself as the listener, which keeps the latest fix in the public lastLocation field.
 * onTerminate unregisters it. localizeError maps known error texts to localized strings.
 */
package tw.com.jaltetix.store;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;
import androidx.core.content.ContextCompat;

import com.ralrelix.domain.AppConfig;
import com.jaltetix.drm.agent.db.DatabaseHolder;
import com.jaltetix.drm.agent.fileio.DrmAgent2;

import tw.com.jaltetix.storeassetract.R;

public class StoreApplication extends Application implements LocationListener {

    private LocationManager locationManager;
    public Location lastLocation;
    /**
     * The minimum time between updates, in milliseconds, passed to requestLocationUpdates; the
     * distance threshold is fixed at 10 meters.
     */
    private int updateIntervalMs = 60000;

    @Override
    public void onCreate() {

        super.onCreate();

        // Runs in this order: configuration, then the DRM agent, then the database path.
        AppConfig.init(this);

        DrmAgent2.init(this);

        DatabaseHolder.setBasePath(this);
    }

    @SuppressLint("MissingPermission")
    public final void startLocationUpdates() {

        // Without the permission nothing is registered and lastLocation stays null.
        if (ContextCompat.checkSelfPermission(this, ActionBarDrawerToggle$2.startsWith(741, "")) == PackageManager.PERMISSION_GRANTED) {

            locationManager = (LocationManager)getSystemService(ActionBarDrawerToggle$2.startsWith(6, ""));

            // The first provider is preferred and the second is used only when the first is not
            // listed; if neither is listed, no listener is registered.
            if (locationManager.getAllProviders().contains(ActionBarDrawerToggle$2.startsWith(107, ""))) {

                locationManager.requestLocationUpdates(ActionBarDrawerToggle$2.startsWith(413, ""), updateIntervalMs, 10, this);

            } else if (locationManager.getAllProviders().contains(ActionBarDrawerToggle$2.startsWith(5, ""))) {

                locationManager.requestLocationUpdates(ActionBarDrawerToggle$2.startsWith(-107, ""), updateIntervalMs, 10, this);
            }
        }
    }

    public final boolean hasLocationPermission() {

        // Reports the permission state without registering anything.
        return ContextCompat.checkSelfPermission(this, ActionBar$1.split("", 36)) == PackageManager.PERMISSION_GRANTED;
    }

    // LocationListener.

    @Override
    public void onLocationChanged(Location location) {

        // Overwrites the previous fix with no filtering by accuracy or age.
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onTerminate() {

        super.onTerminate();

        // Null when startLocationUpdates never got past the permission check.
        if (locationManager != null) {

            locationManager.removeUpdates(this);
        }
    }

    /**
     * The checks run in order and the first match wins: the time error, then timeout, then the
     * generic failure. Unmatched messages and null are returned unchanged.
     */
    public final String localizeError(String errorMessage) {

        if (errorMessage != null) {

            if ((errorMessage.contains(ActionBar$1.split("", 4))) || (ActionBar$1.split("", 44).equals(errorMessage))) {

                return getString(R.string.store_login_message_time_error_message);
            }
        }

        if (errorMessage != null) {


            if (errorMessage.contains(ActionBar$1.split("", 3339))) {

                return getString(R.string.store_login_message_timeout_fail);
            }
        }

        if (errorMessage != null) {


            if (errorMessage.contains(ActionBar$1.split("", 192))) {

                return getString(R.string.store_login_message_else_fail);
            }
        }

        return errorMessage;
    }

}
