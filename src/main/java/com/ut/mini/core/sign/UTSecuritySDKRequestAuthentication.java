/*
 * Produces request signatures by calling a separately loaded security SDK through reflection,
 * passing the app key, the string to sign and an auth code. The first getSign call runs
 * initReflection, which caches the SDK singleton, its signing component, the fields of a
 * parameter-context class, the sign mode and the sign method. Each lookup failure is logged and
 * leaves its handle null. getSign then fills a fresh parameter context and invokes the cached
 * method, returning null whenever any handle is missing.
 */
package com.ut.mini.core.sign;

import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.alibaba.mtl.log.LogConfigManager;
import com.alibaba.mtl.log.device.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private String appKey = null;
    private String authCode;

    /**
     * Singleton from the SDK's static factory and the component fetched from it; signMethod is
     * invoked on the component.
     */
    private Object sdkInstance = null;
    private Object sdkComponent = null;

    /**
     * Reflected type whose instances carry one request's key, parameter map and mode into
     * signMethod.
     */
    private Class paramContextClass = null;
    private Field appKeyField = null;
    private Field paramMapField = null;
    private Field signModeField = null;
    private Method signMethod = null;

    // 1 or 12, depending on the mode the security SDK reports
    private int signMode = 1;

    // set once the reflective lookup has run, whether it succeeded or not
    private boolean initialized = false;


    public UTSecuritySDKRequestAuthentication(String appKey, String authCode) {
        this.appKey = appKey;
        this.authCode = authCode;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    /**
     * Synchronized, so concurrent first calls run the lookup only once. If the class loads but a
     * later step in the first block fails, the second block still runs, yet sdkInstance or
     * sdkComponent stays null and getSign returns null.
     */
    private synchronized void initReflection() {
        if (initialized) {
            return;
        }
        Class<?> sdkClass = null;
        try {
            sdkClass = Class.forName(ActionBarDrawerToggle$2.startsWith(1271, ""));
            Method InstanceMethod = sdkClass.getMethod(ActionBarDrawerToggle$2.startsWith(72, ""), Context.class);
            // The factory is given the Context held by LogConfigManager.
            sdkInstance = InstanceMethod.invoke(null, LogConfigManager.getInstance().getContext());
            Method componentMethod = sdkClass.getMethod(ActionBarDrawerToggle$2.startsWith(6, ""));
            sdkComponent = componentMethod.invoke(sdkInstance);
        } catch (Throwable ex) {
            Logger.w(ActionBarDrawerToggle$2.startsWith(211, ""), ex.getMessage());
        }
        if (sdkClass != null) {
            try {
                paramContextClass = Class.forName(ActionBarDrawerToggle$2.startsWith(897, ""));
                appKeyField = paramContextClass.getDeclaredField(ActionBarDrawerToggle$2.startsWith(96, ""));
                paramMapField = paramContextClass.getDeclaredField(ActionBarDrawerToggle$2.startsWith(104, ""));
                signModeField = paramContextClass.getDeclaredField(ActionBarDrawerToggle$2.startsWith(3, ""));
                Method modeMethod = null;
                try {
                    modeMethod = sdkClass.getMethod(ActionBarDrawerToggle$2.startsWith(1323, ""));
                } catch (Throwable e1) {
                    Logger.w(ActionBarDrawerToggle$2.startsWith(162, ""), e1.getMessage());
                }
                if (modeMethod != null) {
                    // A true result selects mode 1 and a false one selects 12.
                    signMode = ((Boolean) modeMethod.invoke(sdkInstance)).booleanValue() ? 1 : 12;
                } else {
                    // without the mode method, the presence of this class decides the mode
                    Class probeClass = null;
                    try {
                        probeClass = Class.forName(ActionBarDrawerToggle$2.startsWith(69, ""));
                    } catch (Throwable e2) {
                        Logger.w(ActionBarDrawerToggle$2.startsWith(-23, ""), e2.getMessage());
                    }
                    signMode = probeClass != null ? 12 : 1;
                }
                // The sign method takes a parameter context and the auth code; any exception in
                // this block leaves signMethod null, which stops signing.
                signMethod = Class.forName(ActionBarDrawerToggle$2.startsWith(297, "")).getMethod(ActionBarDrawerToggle$2.startsWith(57, ""), new Class[]{paramContextClass, String.class});
            } catch (Throwable ex) {
                Logger.w(ActionBarDrawerToggle$2.startsWith(30, ""), ex.getMessage());
            }
        }
        // Set even after failures, so a failed lookup is never retried on later calls.
        initialized = true;
    }

    @Override // com.ut.mini.core.sign.IUTRequestAuthentication
    public String getSign(String str) {
        // This unlocked check is only a shortcut; initReflection checks the flag again under its
        // lock.
        if (!initialized) {
            initReflection();
        }
        if (appKey == null) {
            Logger.w(ActionBarDrawerToggle$2.startsWith(148, ""), ActionBarDrawerToggle$2.startsWith(77, ""));
            return null;
        } else if (str == null) {
            return null;
        } else {
            // All seven handles must be present, otherwise control falls through to return null.
            if (!(sdkInstance == null || paramContextClass == null || appKeyField == null || paramMapField == null || signModeField == null || signMethod == null || sdkComponent == null)) {
                try {
                    // A new context per call keeps one request's values out of the next;
                    // newInstance needs an accessible no-argument constructor.
                    Object paramContext = paramContextClass.newInstance();
                    appKeyField.set(paramContext, appKey);
                    ((Map) paramMapField.get(paramContext)).put(ActionBarDrawerToggle$2.startsWith(1083, ""), str);
                    signModeField.set(paramContext, Integer.valueOf(signMode));
                    // The SDK result is cast to String; the four caught reflection exceptions are
                    // printed and end in null, while other exceptions reach the caller.
                    return (String) signMethod.invoke(sdkComponent, new Object[]{paramContext, authCode});
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                } catch (IllegalArgumentException e3) {
                    e3.printStackTrace();
                } catch (InvocationTargetException e4) {
                    e4.printStackTrace();
                }
            }
            return null;
        }
    }

    public String getAuthCode() {
        return authCode;
    }
}
