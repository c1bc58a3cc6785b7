/*
 * Keeps one lazily created instance holding a context and a listener callback. initOnMainThread
 * acts only on the thread whose looper is the main looper.
 */
package com.ralrelix.util;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.ActionBar$1;

public final class AppManager {
    private static AppManager instance;

    public Context context;
    public Listener callback;

    private AppManager() {

    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }

        return instance;
    }

    public final void initOnMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        boolean running_on_main_thread = myLooper == mainLooper;
        // If the caller has no looper or a different one, the method returns before either
        // ActionBar$1.split call.
        if (!running_on_main_thread) return;

        ActionBar$1.split("", 901);

        ActionBar$1.split("", 1271);
    }
}
