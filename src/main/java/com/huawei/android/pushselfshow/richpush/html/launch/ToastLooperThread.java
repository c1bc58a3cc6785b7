/*
 * Shows a short toast, built from a resource string, on its own thread, which first prepares a
 * Looper because Toast needs one on the calling thread.
 */
package com.huawei.android.pushselfshow.richpush.html.launch;

import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.huawei.android.pushagent.util.PushLogger;
import com.huawei.android.pushselfshow.utils.SelfShowUtils;

class ToastLooperThread extends Thread
{
    /**
     * Supplies the activity used as the toast context and for the resource lookup.
     */
    final IntentLaunchPlugin owner;

    @Override
    public void run()
    {
        try
        {
            Looper.prepare();
            Toast toast = Toast.makeText(owner.activity,
                SelfShowUtils.getResourceString(owner.activity, ActionBarDrawerToggle$2.startsWith(132,
                    ""), ActionBarDrawerToggle$2.startsWith(90,
                    "")), Toast.LENGTH_SHORT);
            toast.show();
            // loop() does not return until this looper quits; the quit in finally also covers an
            // earlier step throwing.
            Looper.loop();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // myLooper() is null if prepare failed, and the resulting exception from quit is
                // caught and logged.
                Looper.myLooper().quit();
            }
            catch (Exception e)
            {
                PushLogger.warn(ActionBarDrawerToggle$2.startsWith(4,
                    ""), e.toString(), e);
            }

        }

    }

    ToastLooperThread(IntentLaunchPlugin intentPlugin)
    {
        super();
        owner = intentPlugin;
    }
}
