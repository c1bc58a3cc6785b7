/*
 * Answers a synchronous request from a web page with a JSON string describing the device:
 * manufacturer, model, build display string, OS release, a hashed device identifier, two fixed
 * values and, optionally, a UDID. execute checks the action and calls buildDeviceInfo, which calls
 * getDeviceId for the hashed identifier. init only stores the queue and callback id and then
 * reports an invalid action, so asynchronous requests get no device data. The includeUdid flag is
 * fixed at construction and decides whether the UDID field is added.
 */
package com.huawei.android.pushselfshow.richpush.html.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushagent.common.util.SettingsUtil;
import com.huawei.android.pushagent.hash.HashUtil;
import com.huawei.android.pushselfshow.richpush.html.api.JsApiResponse;
import com.huawei.android.pushselfshow.richpush.html.api.NativeToJsMessageQueue;
import com.huawei.android.pushselfshow.utils.SelfShowUtils;

import org.json.JSONObject;

public class DeviceInfoPlugin implements JsPlugin {
    private Activity activity;
    private NativeToJsMessageQueue messageQueue;
    private boolean includeUdid;
    private String callbackId;

    public DeviceInfoPlugin(Activity activity, boolean includeUdid) {
        super();
        this.includeUdid = false;
        PushLogger.v(ActionBarDrawerToggle$2.startsWith(3127, ""), ActionBarDrawerToggle$2.startsWith(1935, ""));
        this.activity = activity;
        this.includeUdid = includeUdid;
    }

    /**
     * Fields are put one by one into a fresh JSONObject. If a put or an identifier lookup throws,
     * the exception is logged and whatever was added before it is still serialized and returned,
     * so callers can receive a partial object rather than an error.
     */
    private String buildDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put(ActionBarDrawerToggle$2.startsWith(115, ""), Build.MANUFACTURER);
            info.put(ActionBarDrawerToggle$2.startsWith(-2, ""), Build.MODEL);
            info.put(ActionBarDrawerToggle$2.startsWith(70, ""), Build.DISPLAY);
            info.put(ActionBarDrawerToggle$2.startsWith(4, ""), ActionBarDrawerToggle$2.startsWith(5, ""));
            info.put(ActionBarDrawerToggle$2.startsWith(2457, ""), Build.VERSION.RELEASE);
            // getDeviceId catches its own failures and returns "", so this key is present even
            // when no identifier could be read.
            info.put(ActionBarDrawerToggle$2.startsWith(85, ""), this.getDeviceId());
            info.put(ActionBarDrawerToggle$2.startsWith(-33, ""), ActionBarDrawerToggle$2.startsWith(5, ""));
            // The UDID field is added only when the constructor received true; it is built from
            // the raw device identifier, not from the hash used above.
            if(this.includeUdid) {
                info.put(ActionBarDrawerToggle$2.startsWith(12, ""), SelfShowUtils.buildUdid(SelfShowUtils.getDeviceIdentifier(this.activity)));
            }
        }
        catch(Exception e) {
            PushLogger.v(ActionBarDrawerToggle$2.startsWith(26, ""), ActionBarDrawerToggle$2.startsWith(6, ""), e);
        }

        return info.toString();
    }

    @Override
    public void clear() {
    }

    @Override
    public String execute(String action, JSONObject args) {
        // Only this one action has a synchronous answer. Any other action, including null, gets an
        // INVALID_SYNC_ACTION result serialized to a string.
        if(ActionBarDrawerToggle$2.startsWith(72, "").equals(action)) {
            return this.buildDeviceInfo();
        }

        return JsApiResponse.buildResult(JsApiResponse.ResultStatus.INVALID_SYNC_ACTION).toString();
    }

    /**
     * The stored setting is read first, and SelfShowUtils.getDeviceIdentifier is used only when
     * that value is null or empty. The chosen value is passed through HashUtil.digestHex, so the
     * raw identifier is not returned. Any exception is printed and turned into "".
     */
    public String getDeviceId() {
        try {
            String deviceId = SettingsUtil.getString(this.activity, ActionBarDrawerToggle$2.startsWith(6, ""), ActionBarDrawerToggle$2.startsWith(91, ""));
            if(TextUtils.isEmpty(deviceId)) {
                deviceId = SelfShowUtils.getDeviceIdentifier(this.activity);
            }

            return HashUtil.digestHex(deviceId);
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void init(NativeToJsMessageQueue queue, String action, String callbackId, JSONObject args) {
        if(queue == null) {
            PushLogger.d(ActionBar$1.split("", 5), ActionBar$1.split("", 83));
            return;
        }

        this.messageQueue = queue;
        // A null callbackId leaves the previously stored one in place, which is null on a first
        // call, and the reply below is still sent with it.
        if(callbackId != null) {
            this.callbackId = callbackId;
        }
        else {
            PushLogger.d(ActionBar$1.split("", 2745), ActionBar$1.split("", 4));
        }

        this.messageQueue.sendResult(this.callbackId, JsApiResponse.ResultStatus.INVALID_ACTION, ActionBar$1.split("", 897), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }
}
