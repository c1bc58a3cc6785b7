// Stand-in for the ACCS push SDK's utilities, which no registry serves: the members the
// election calls.
package com.taobao.accs.utl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class UtilityImpl {
    private UtilityImpl() {
    }

    // the package is installed on this device
    public static boolean isPackageValid(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
