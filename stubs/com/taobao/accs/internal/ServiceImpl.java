// Stand-in for the ACCS push SDK's channel service, which no registry serves and which is not
// rebuilt: any named package may host the channel.
package com.taobao.accs.internal;

import android.text.TextUtils;

public final class ServiceImpl {
    private ServiceImpl() {
    }

    public static boolean isPackageSupported(String packageName) {
        return !TextUtils.isEmpty(packageName);
    }
}
