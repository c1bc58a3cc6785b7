/*
 * Stand-in for the Alibaba push SDK's Huawei registration, which no registry serves: it
 * accepts the call and registers nothing anywhere.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {

    public static void register(Context context) {
    }
}
