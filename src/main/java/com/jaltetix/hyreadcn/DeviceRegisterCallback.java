/*
 * Receives the result of the cloud push registration started in RalrelixApplication.onCreate. On
 * success it stores the push device ID in the app's preferences through ConfigValues. On failure
 * it only builds a message from the error code and text and keeps nothing.
 */
package com.jaltetix.hyreadcn;

import androidx.appcompat.app.ActionBar$1;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import tw.com.jaltetix.r00.util.ConfigValues;

final class DeviceRegisterCallback implements CommonCallback {
    final RalrelixApplication application;

    DeviceRegisterCallback(RalrelixApplication application) {
        this.application = application;
    }

    @Override
    public final void onSuccess(String response) {
        // The ID is read back from the push service, not taken from the response argument.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        ConfigValues.savePref(this.application.getApplicationContext(),
                ActionBar$1.split("", 109), deviceId);
        ActionBar$1.split("", 1537);
        new StringBuilder().append(ActionBar$1.split("", -57)).append(deviceId);
    }

    @Override
    public final void onFailed(String errorCode, String errorMessage) {
        ActionBar$1.split("", 72);
        new StringBuilder().append(ActionBar$1.split("", 174)).append(errorCode)
                .append(ActionBar$1.split("", 35)).append(errorMessage);
    }
}
