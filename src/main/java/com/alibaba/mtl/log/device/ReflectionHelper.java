/*
 * Calls a class located by name at run time, reflectively, on a fresh instance made by
 * newInstance. get(key) invokes a method taking one String. get(key, callback) invokes one taking
 * two Strings, with callback passed as the second argument. Any failure, such as a missing class
 * or method, a failing constructor or an exception inside the call, yields an empty string. The
 * results of the lookup calls in the catch blocks are discarded.
 */
package com.alibaba.mtl.log.device;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.lang.reflect.Method;

public class ReflectionHelper {
    private static final String TAG = "";

    public static String get(String key) {
        try {
            Class<?> classTypeParameter = Class.forName(ActionBarDrawerToggle$2.startsWith(-58, ""));
            Method getMethod = classTypeParameter.getMethod(ActionBarDrawerToggle$2.startsWith(2193, ""), new Class[]{String.class});
            return (String) getMethod.invoke(classTypeParameter.newInstance(), new Object[]{key});
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(3, "");
            return "";
        }
    }

    public static String get(String key, String callback) {

        try {
            Class<?> classTypeParameter = Class.forName(ActionBarDrawerToggle$2.startsWith(-58, ""));

            Method setMethod = classTypeParameter.getMethod(ActionBarDrawerToggle$2.startsWith(74, ""),
                    new Class[]{String.class, String.class});

            return (String) setMethod.invoke(classTypeParameter.newInstance(), new Object[]{key,
                    callback});
        } catch (Exception e) {
            ActionBarDrawerToggle$2.startsWith(7, "");
            return "";
        }
    }
}
