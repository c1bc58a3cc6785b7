/*
 * Stand-in for the Alibaba cloud push service, which no registry serves: it registers
 * nothing, so it answers every registration with a failure and has no device id.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {

    public void register(Context context, CommonCallback callback) {
        callback.onFailed("", "no push service here");
    }

    public String getDeviceId() {
        return null;
    }
}
