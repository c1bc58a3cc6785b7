package com.jaltetix.drm.agent.fileio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltetix.drm.agent.DrmAgent;

/**
 * The process-wide DRM agent state: set up once with the application context, it tells
 * whether the DRM service can be reached before a request is made, and whether the device is
 * authorised (the DRM agent set up last holds the user's certificate).
 */
public final class DrmAgent2 {
    private static DrmAgent2 instance;
    private Context context;
    // the DRM agent set up last (DrmAgent.setContext)
    private static DrmAgent agent;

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

    public boolean isReady() {
        return isNetworkAvailable();
    }

    public static void setAgent(DrmAgent agent) {
        DrmAgent2.agent = agent;
    }

    // the device is authorised: the DRM service can be reached and the agent holds the user's
    // certificate
    public boolean isAuthorized() {
        try {
            return isReady() && agent != null && agent.checkIsRightCertificate();
        } catch (Exception e) {
            return false;
        }
    }
}
