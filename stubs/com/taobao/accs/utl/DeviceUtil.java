// Stand-in for the ACCS push SDK's device checks, which no registry serves. The apps on a
// device elect the one that keeps the push channel through a file in the shared downloads
// directory, so an election needs that storage mounted.
package com.taobao.accs.utl;

import android.os.Environment;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static boolean isElectionSupported() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
