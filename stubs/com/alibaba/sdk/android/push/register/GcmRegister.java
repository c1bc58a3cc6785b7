/*
 * Stand-in for the Alibaba push SDK's Firebase Cloud Messaging registration, which no
 * registry serves: it accepts the call and registers nothing anywhere.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class GcmRegister {

    public static void register(Context context, String sendId, String applicationId) {
    }
}
