/*
 * Returns a fixed string produced by ActionBarDrawerToggle$2.startsWith.
 */
package com.huawei.android.pushagent.a.a;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

public class b_2 {
    public static String a() {
        return ActionBarDrawerToggle$2.startsWith(131, "");
    }
}
