/*
 * Stand-in for the Alibaba push SDK's notification click activity, which no registry serves:
 * it keeps the listeners that read a vendor's push message from a click's intent.
 */
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BaseNotifyClickActivity extends Activity {

    public interface INotifyListener {
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }

    private static final Set<INotifyListener> listeners = new HashSet<INotifyListener>();

    public static void addNotifyListener(INotifyListener listener) {
        listeners.add(listener);
    }
}
