/*
 * Stand-in for the Xiaomi push SDK, which no registry serves: it accepts the calls and
 * registers nothing anywhere.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public abstract class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
