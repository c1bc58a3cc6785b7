/*
 * Wraps a SharedPreferences file opened by name, with boolean and string reads and writes, a
 * presence check and key removal. Each method first checks the preferences object for null and
 * then falls back to false or an empty string. Writes use commit, which blocks until the value is
 * stored and reports whether it succeeded.
 */
package com.huawei.android.pushagent.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBar$1;

public class e {
    protected SharedPreferences a;

    public e(Context context, String name) {
        if (context == null) {
            throw new NullPointerException(ActionBar$1.split("", 1711));
        }
        // Mode 4 is Context.MODE_MULTI_PROCESS, which makes getSharedPreferences reload the file
        // when another process has changed it.
        this.a = context.getSharedPreferences(name, 4);
    }

    public void a(String key, boolean value) {
        if (this.a != null) {
            SharedPreferences.Editor edit = this.a.edit();
            if (edit != null) {
                edit.putBoolean(key, value).commit();
            }
        }
    }

    public boolean a(String key) {
        // A missing key reads as false.
        return this.a != null ? this.a.getBoolean(key, false) : false;
    }

    public boolean a(String key, String value) {
        if (this.a == null) {
            return false;
        }
        SharedPreferences.Editor edit = this.a.edit();
        // Returns commit's result, or false when the preferences or the editor are null.
        return edit != null ? edit.putString(key, value).commit() : false;
    }

    public String b(String key) {
        // A missing key reads as an empty string.
        return this.a != null ? this.a.getString(key, "") : "";
    }

    public boolean c(String key) {
        return this.a != null ? this.a.contains(key) : false;
    }

    public boolean d(String key) {
        // Removes the key only when it exists and returns a commit result; an absent key gives
        // false.
        if (this.a != null && this.a.contains(key)) {
            SharedPreferences.Editor edit = this.a.edit().remove(key);
            edit.commit();
            return edit.commit();
        }
        return false;
    }
}
