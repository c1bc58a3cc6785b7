/*
 * Runnable that keeps reporting a GeoSession's time, accuracy and status value to the page's
 * callback. Each run sends a result only while the session is RUNNING. It then reposts itself on
 * the session's handler after pollInterval unless the session is STOPPED or FINISHED, so a session
 * in any other state keeps polling without sending anything. All data is read from the shared
 * session fields at run time.
 */
package com.huawei.android.pushselfshow.richpush.html.launch;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.richpush.html.api.JsApiResponse;

import org.json.JSONObject;

class LocationPoller implements Runnable {
    final GeoSession session;

    LocationPoller(GeoSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            PushLogger.v(ActionBarDrawerToggle$2.startsWith(161, ""), ActionBarDrawerToggle$2.startsWith(3, "") + String.valueOf(this.session.status));

            // Comparing ordinals gives the same result as comparing the enum constants directly.
            if(GeoSession.Status.RUNNING.ordinal() == this.session.status.ordinal()) {
                long time = this.session.getTime();
                float accuracy = this.session.getAccuracy();
                JSONObject result = new JSONObject();
                try {
                    result.put(ActionBarDrawerToggle$2.startsWith(75, ""), time);
                    result.put(ActionBarDrawerToggle$2.startsWith(63, ""), accuracy);
                    result.put(ActionBarDrawerToggle$2.startsWith(3, ""), this.session.statusValue);
                    // A failure while building or sending the result is only logged; polling is
                    // still rescheduled below.
                    this.session.messageQueue.sendResult(this.session.callbackId, JsApiResponse.ResultStatus.OK, ActionBarDrawerToggle$2.startsWith(165, ""), result);
                }
                catch(Exception e) {
                    PushLogger.v(ActionBarDrawerToggle$2.startsWith(275, ""), ActionBarDrawerToggle$2.startsWith(3, ""), e);
                }
            }
        }
        catch(Exception e) {
            PushLogger.v(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(15, ""), e);
        }

        // Keep polling until the session is stopped or finished
        if(GeoSession.Status.STOPPED.ordinal() != this.session.status.ordinal() && GeoSession.Status.FINISHED.ordinal() != this.session.status.ordinal()) {
            // The status is read again here rather than reused from the check above, so a session
            // that ended while this run was reporting is not reposted.
            this.session.handler.postDelayed(this, this.session.pollInterval);
        }
    }
}
