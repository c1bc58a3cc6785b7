package com.jaltetix.drm.agent.fileio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The process-wide DRM agent state: set up once with the application context, it tells
 * whether the DRM service can be reached before a request is made.
 */
public final class DrmAgent2 {
    private static DrmAgent2 instance;
    private Context context;

    private DrmAgent2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DrmAgent2(context);
        }
    }

    public static synchronized DrmAgent2 getInstance() {
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        return isNetworkAvailable();
    }

    public boolean isReady() {
        return isNetworkAvailable();
    }

    // the device is authorised through the DRM service, which must be reachable
    public boolean isAuthorized() {
        return isReady();
    }
}
