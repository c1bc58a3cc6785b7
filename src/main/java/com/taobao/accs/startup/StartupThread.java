/*
 * Background thread that builds plugin info from a name and value using AccsCore's class loader
 * and notifies the owning AccsCore. It then records a true flag in private shared preferences.
 */
package com.taobao.accs.startup;

import android.content.SharedPreferences;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.taobao.accs.utl.ALog;

final class StartupThread extends Thread
{

    final AccsCore owner;
    final String value;
    final String name;

    StartupThread(AccsCore accscore, String s, String s1)
    {
        super();
        owner = accscore;
        name = s;
        value = s1;
    }

    public final void run()
    {
        // The created object is not kept.
        new AccsCore.PluginInfo(name, value, null, AccsCore.class.getClassLoader());
        ALog.d(ActionBarDrawerToggle$2.startsWith(21, ""), ActionBarDrawerToggle$2.startsWith(423, ""), new Object[0]);
        AccsCore.onPluginLoaded(owner);
        SharedPreferences.Editor editor = owner.context.getSharedPreferences(ActionBarDrawerToggle$2.startsWith(5, ""), 0).edit();
        editor.putBoolean(ActionBarDrawerToggle$2.startsWith(5, ""), true);
        // apply writes asynchronously, so the flag may not yet be on disk when run returns.
        editor.apply();
    }
}
