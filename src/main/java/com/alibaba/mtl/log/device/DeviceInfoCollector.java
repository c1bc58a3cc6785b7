/*
 * Builds and caches a map of device, app and network attributes keyed by LogField names. The first
 * call with a non-null context fills the static map with device IDs, build and display details,
 * app version, language, OS values and the UTDID, and fillNetworkInfo then adds access type and
 * carrier. Later calls reuse the same map and refresh only the channel, app key, IMEI, IMSI and
 * network entries. The OS and OS-version fields depend on isRooted and hasRootMarkers, which probe
 * system properties, ReflectionHelper and a class loaded by name. getDeviceInfo is synchronized,
 * but it hands out the shared map itself, so callers see later refreshes.
 */
package com.alibaba.mtl.log.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogConfigManager;
import com.alibaba.mtl.log.model.LogField;
import com.ut.device.UTDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfoCollector {
    /**
     * Created lazily and never rebuilt once non-null, only partly refreshed; getAppVersion2 also
     * writes into it.
     */
    private static Map<String, String> deviceInfo;

    public synchronized static Map<String, String> getDeviceInfo(Context ctx) {
        // Channel and app key can change through the AppEnvironment setters after the first build,
        // so they are re-read here on every call, together with the device IDs and network state.
        if (deviceInfo != null) {

            deviceInfo.put(LogField.CHANNEL.toString(), AppEnvironment.getChannel());
            deviceInfo.put(LogField.APPKEY.toString(), AppEnvironment.getAppkey());
            String imei = DeviceIds.getImei(ctx);
            String imsi = DeviceIds.getImsi(ctx);

            // IMEI and IMSI are kept as a pair: if either is empty both are blanked, so a record
            // never carries one without the other.
            if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(imsi)) {
                imei = "";
                imsi = "";
            }
            deviceInfo.put(LogField.IMEI.toString(), imei);
            deviceInfo.put(LogField.IMSI.toString(), imsi);

            fillNetworkInfo(deviceInfo, ctx);

            return deviceInfo;
        }

        // The map is created before the context check, so after a call with a null context returns
        // null, later calls take the cached path above and add only the refreshed fields.
        deviceInfo = new HashMap<String, String>();

        Context context = ctx;
        if (context == null) {
            return null;
        }

        try {
            if (deviceInfo != null) {

                String imei = DeviceIds.getImei(context);
                String imsi = DeviceIds.getImsi(context);

                if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(imsi)) {
                    imei = "";
                    imsi = "";
                }
                deviceInfo.put(LogField.IMEI.toString(), imei);
                deviceInfo.put(LogField.IMSI.toString(), imsi);
                deviceInfo.put(LogField.BRAND.toString(), Build.BRAND);
                deviceInfo.put(LogField.DEVICE_MODEL.toString(), Build.MODEL);
                deviceInfo.put(LogField.RESOLUTION.toString(), getResolution(context));
                deviceInfo.put(LogField.CHANNEL.toString(), AppEnvironment.getChannel());
                deviceInfo.put(LogField.APPKEY.toString(), AppEnvironment.getAppkey());
                deviceInfo.put(LogField.APPVERSION.toString(), getAppVersion2(context));
                deviceInfo.put(LogField.LANGUAGE.toString(), getLanguage2(context));
                deviceInfo.put(LogField.OS.toString(), getOs());
                deviceInfo.put(LogField.OSVERSION.toString(), getOsVersion());
                deviceInfo.put(LogField.SDKVERSION.toString(), ActionBarDrawerToggle$2.startsWith(4, ""));
                deviceInfo.put(LogField.SDKTYPE.toString(), ActionBarDrawerToggle$2.startsWith(6, ""));
                // The UTDID lookup has its own catch, so a failure there omits only that entry and
                // the map is still finished and returned.
                try {
                    deviceInfo.put(LogField.UTDID.toString(), UTDevice.getUtdid(context));
                } catch (Throwable e) {
                    ActionBarDrawerToggle$2.startsWith(10, "");
                    ActionBarDrawerToggle$2.startsWith(75, "");
                    e.printStackTrace();
                }
                fillNetworkInfo(deviceInfo, context);
            }

            return deviceInfo;
        } catch (Exception exp) {

        }
        // Reached only when an exception escapes the fill steps, and whatever was already put into
        // the cached map stays there.
        return null;
    }

    /**
     * Starts from Build.VERSION.RELEASE. When isRooted reports true, it tries getBuildSerial and
     * keeps the release string only if that lookup returns null or empty.
     */
    private static String getOsVersion() {
        String os = android.os.Build.VERSION.RELEASE;

        if (isRooted()) {
            System.getProperty(ActionBar$1.split("", 799));
            os = getBuildSerial();
            if (!TextUtils.isEmpty(os)) {
                return os;
            }
        }

        return os;
    }

    /**
     * Chooses between two constant labels, taking the first only when isRooted holds and
     * hasRootMarkers does not.
     */
    private static String getOs() {
        String os = isRooted() && !hasRootMarkers() ? ""
                                                    : "";

        return os;
    }

    /**
     * Element 0 of the state array is the access type. Element 1, the subtype, is stored only when
     * the access type equals one particular value; otherwise a fixed subtype goes in. Any
     * exception, such as a short array, replaces both entries with fixed fallback values.
     */
    private static void fillNetworkInfo(Map<String, String> deviceInfo, Context context) {

        try {
            String[] ary = NetworkUtils.getNetworkState(context);
            deviceInfo.put(LogField.ACCESS.toString(), ary[0]);
            if (ary[0].equals(ActionBarDrawerToggle$2.startsWith(-32, ""))) {
                deviceInfo.put(LogField.ACCESS_SUBTYPE.toString(), ary[1]);
            } else {
                deviceInfo.put(LogField.ACCESS_SUBTYPE.toString(), ActionBarDrawerToggle$2.startsWith(15, ""));
            }
        } catch (Exception e) {
            deviceInfo.put(LogField.ACCESS.toString(), ActionBarDrawerToggle$2.startsWith(133, ""));
            deviceInfo.put(LogField.ACCESS_SUBTYPE.toString(), ActionBarDrawerToggle$2.startsWith(-80, ""));
        }

        // The carrier lookup has its own try, so a telephony failure cannot undo the access
        // entries. The operator name is read only when the SIM state is ready, and an empty name
        // falls back to a fixed value. If this block throws, the cached map keeps its earlier
        // carrier entry.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(ActionBarDrawerToggle$2.startsWith(19,
                                                                                                                 ""));
            String carrier = "";

            if (tm != null) {
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    carrier = tm.getNetworkOperatorName();
                }
            }
            if (TextUtils.isEmpty(carrier)) {
                carrier = ActionBarDrawerToggle$2.startsWith(50, "");
            }
            deviceInfo.put(LogField.CARRIER.toString(), carrier);

        } catch (Exception exception) {

        }
    }

    /**
     * Returns the default locale's language code; the preset value survives only if the Locale
     * lookup throws.
     */
    private static String getLanguage2(Context cx) {
        String language = ActionBar$1.split("", 23);
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Throwable t) {

        }

        return language;
    }

    /**
     * Puts the larger side first whatever the orientation. For example, 1080x1920 portrait and
     * 1920x1080 landscape both end with height 1920 and width 1080 before being joined with the
     * separator string. If reading the metrics throws, the preset default is returned.
     */
    private static String getResolution(Context ctx) {
        String resolution = ActionBarDrawerToggle$2.startsWith(-33, "");

        try {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

            int height = dm.heightPixels;
            int width = dm.widthPixels;

            if (width > height) {
                int t = width;
                width = height;
                height = t;
            }

            resolution = height + "" + width;

        } catch (Exception exp) {

        }

        return resolution;
    }

    /**
     * A version set in LogConfigManager takes precedence. Otherwise the package's versionName from
     * PackageManager is returned and also written into the cached map. A failed package lookup
     * leaves the preset default.
     */
    public static String getAppVersion2(Context context) {
        String version = LogConfigManager.getInstance().getAppVersion();
        if (!TextUtils.isEmpty(version)) {
            return version;
        }

        String versionName = ActionBarDrawerToggle$2.startsWith(4, "");

        try {
            String packageName = context.getPackageName();

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                deviceInfo.put(LogField.APPVERSION.toString(), packageInfo.versionName);
                versionName = packageInfo.versionName;
            }

        } catch (Throwable t) {
        }

        return versionName;
    }

    /**
     * Runs its tests in order and stops at the first hit: a system property containing a marker
     * after lowercasing, the mere presence of another property, a non-empty value from
     * ReflectionHelper, and finally hasRootMarkers.
     */
    public static boolean isRooted() {
        if (System.getProperty(ActionBarDrawerToggle$2.startsWith(-107, "")) != null &&
            System.getProperty(ActionBarDrawerToggle$2.startsWith(85, ""))
                .toLowerCase()
                .contains(ActionBarDrawerToggle$2.startsWith(18, ""))) {
            return true;
        }

        if (System.getProperty(ActionBarDrawerToggle$2.startsWith(2079, "")) != null) {
            return true;
        }

        String buildTags = ReflectionHelper.get(ActionBarDrawerToggle$2.startsWith(2451, ""));

        if (!TextUtils.isEmpty(buildTags)) {
            return true;
        }

        return hasRootMarkers();
    }

    /**
     * True when either of two properties read through getSystemProperty is non-empty; the null
     * returned by a failed lookup counts as empty.
     */
    private static boolean hasRootMarkers() {
        if (!TextUtils.isEmpty(getSystemProperty(ActionBarDrawerToggle$2.startsWith(13, ""))) ||
            !TextUtils.isEmpty(getSystemProperty(ActionBarDrawerToggle$2.startsWith(555, "")))) {
            return true;
        }

        return false;
    }

    /**
     * Loads a class by name, finds a method that takes one String, and invokes it on a fresh
     * instance made with newInstance. Any failure prints the stack trace and returns null.
     */
    public static String getSystemProperty(String propName) {
        String result = null;
        try {
            Class<?> systemProperties = Class.forName(ActionBarDrawerToggle$2.startsWith(132, ""));

            Method get = systemProperties.getMethod(ActionBarDrawerToggle$2.startsWith(-63, ""), String.class);

            Object systemProperties1 = systemProperties.newInstance();

            result = (String)get.invoke(systemProperties1, propName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a value through ReflectionHelper, and if it equals one particular value, a second
     * lookup replaces it. If the result is still null or empty, getSerialFromClass is tried last.
     */
    public static String getSerialNumber() {

        String serial = ReflectionHelper.get(ActionBar$1.split("", -20), ActionBar$1.split("", 4));

        if (ActionBar$1.split("", 5).equals(serial)) {
            serial = ReflectionHelper.get(ActionBar$1.split("", 5), ActionBar$1.split("", 3));
        }

        if (TextUtils.isEmpty(serial)) {
            serial = getSerialFromClass();
        }

        return serial;
    }

    /**
     * Invokes a no-argument method, found by name on a class loaded by name, with a null receiver;
     * it returns null on any failure.
     */
    private static String getSerialFromClass() {
        String serialnum = null;
        try {

            Class<?> c = Class.forName(ActionBarDrawerToggle$2.startsWith(-19, ""));
            Method get = c.getMethod(ActionBarDrawerToggle$2.startsWith(91, ""));
            serialnum = (String)get.invoke(null);
        } catch (Exception ignored) {
        }

        return serialnum;
    }

    /**
     * Reads a declared field of Build by reflection after making it accessible. Returns null if
     * the field is missing or reading it throws, including a ClassCastException when the value is
     * not a String.
     */
    private static String getBuildSerial() {
        try {
            Field serialField = Build.class.getDeclaredField(ActionBar$1.split("", 3));
            if (serialField != null) {
                serialField.setAccessible(true);
                return (String)serialField.get(new String());
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
