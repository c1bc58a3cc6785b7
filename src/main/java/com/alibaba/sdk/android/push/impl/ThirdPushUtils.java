/*
 * Helpers that ask the Android package and activity managers about the running app. They find a
 * process name by pid, check whether a service, activity or receiver is declared in the app's own
 * package, check a permission, and decide whether the current process is the app's main process.
 * isMainProcess joins a reflective package-info lookup to getProcessName for the current pid.
 */
package com.alibaba.sdk.android.push.impl;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ThirdPushUtils {
    
    /**
     * Only decodeConstant reads this table; its arguments choose the starting index and how many
     * bytes are built.
     */
    private static final byte[] encodedBytes = new byte[]{
        87, -12, -19, 19, 0, 17, -34, 19, 4, 10, -8, 8, 0, 
        -26, 39, -6, 11, 15, -8, 16, -1, -4, -3, -52, 55, 
        14, 1, 8, -13, 11, 8, -68, 68, -1, -61, 36, 19, 4, 
        10, -8, 8, 0, -22, 22, 15, -11, 8, 0, 15
    };
    
    // Rebuilds a string from encodedBytes: each character is the previous one plus the next stored delta minus 2.
    private static String decodeConstant(int step, short len, byte pos) {
        // The three arguments map linearly to the first character, the output length and the index
        // just before the first delta; with len 0 and pos 0 the length is 33 and deltas are read
        // from index 17 to 48.
        int val = step * 6 + 97;
        byte[] data = encodedBytes;
        int length = 33 - (len * 19);
        int start = 16 - (pos * 13);
        
        byte[] out = new byte[length];
        int outLen = length - 1;
        if (data == null) {
            val = start + outLen - 2;
        }
        int i = 0;
        while (true) {
            out[i] = (byte) val;
            // The post-increment check stops once index outLen is written, so exactly length bytes
            // are filled and no delta is read past the last one.
            if (i++ == outLen) {
                // With a high byte of 0 this constructor maps each byte to a char from 0 to 255.
                return new String(out, 0);
            }
            start++;
            val = val + data[start] - 2;
        }
    }
    
    /**
     * Scans the running app processes for the pid; returns "" when the list is null or nothing
     * matches, and the last match wins if several do.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE)); 
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses(); 
        String processName = ""; 
        
        if (runningApps == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) { 
            try {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName; 
                }
            } catch (Exception e) {
                // entries that cannot be read are skipped
            }
        } 
        return processName; 
    }
    
    /**
     * Returns true when the lookup for the kind named by who finds the class in this package, and
     * false when the name is not found or who is any other value.
     */
    public static boolean isComponentExists(Context context, String mainServiceName, String who) {

        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        ComponentName mainServiceComponentName = new ComponentName(pkgName, mainServiceName);
        
        try {
            
            if (who.equals("service")) {
                pm.getServiceInfo(mainServiceComponentName, PackageManager.GET_SERVICES);
                return true;
            }
            
            if (who.equals("activity")) {
                pm.getActivityInfo(mainServiceComponentName, PackageManager.GET_ACTIVITIES);
                return true;
            }
            
            if (who.equals("receiver")) {
                pm.getReceiverInfo(mainServiceComponentName, PackageManager.GET_RECEIVERS);
                return true;
            }
            
        } catch (PackageManager.NameNotFoundException e) {
            return false; 
        } 
        
        return false;
    }
    
    /**
     * A failed lookup leaves the main name empty, so the result is false rather than a match.
     */
    public static boolean isMainProcess(Context context) {
        String mainProcessName = "";
        
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try {
                // Calls a method on the package manager through reflection, with the package name
                // and flags 0; the class and method names come from decodeConstant.
                pi = (PackageInfo) (Class.forName((decodeConstant(encodedBytes[4], (byte) encodedBytes[4], (byte) encodedBytes[4]).intern())).getMethod((decodeConstant(encodedBytes[26], (byte) encodedBytes[26], (byte) encodedBytes[26]).intern()), String.class, int.class).invoke(pm, packageName, 0));
            } catch (Throwable t) {
                // Reflection wraps the failure, so its cause is rethrown; a NameNotFoundException
                // cause reaches the catch below.
                throw ThirdPushUtils.<PackageManager.NameNotFoundException>sneakyThrow(t.getCause());
            }
            
            mainProcessName = pi.applicationInfo.processName;
            
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } 
        String processName = getProcessName(context, android.os.Process.myPid());
        if (mainProcessName.equals("")) {
            return false;
        }
        
        return mainProcessName.equalsIgnoreCase(processName);
    }
    
    public static boolean isPermissionGranted(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        return PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, packageName);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable propagates unchanged; the RuntimeException return
        // type lets callers write throw at the call site.
        throw (T) thrown;
    }
}
