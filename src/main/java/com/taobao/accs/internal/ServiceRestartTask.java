/*
 * Restart step for a ServiceImpl. If a context exists and the service is enabled, it sends an
 * explicit Intent to a component in the app's own package, records a restart event and logs.
 * Otherwise it kills the current process. Any exception is caught and logged at debug level.
 */
package com.taobao.accs.internal;

import android.content.Intent;

import androidx.appcompat.app.ActionBar$1;

import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.UTMini;
import com.taobao.accs.utl.UtilityImpl;

final class ServiceRestartTask
    implements Runnable
{

    final ServiceImpl.RestartHandler owner;

    ServiceRestartTask(ServiceImpl.RestartHandler restarthandler)
    {
        owner = restarthandler;
    }

    public final void run()
    {
        try
        {
            // The null check comes first, so isServiceEnabled never receives a null context.
            if (owner.outer.context != null && UtilityImpl.isServiceEnabled(owner.outer.context))
            {
                Intent intent = new Intent();
                intent.setAction(ActionBar$1.split("", 115));
                intent.setClassName(owner.outer.context.getPackageName(), ActionBar$1.split("", 4));
                // Starting a service can throw, for example when background starts are not
                // allowed; that exception lands in the catch below.
                owner.outer.context.startService(intent);
                UTMini.getInstance().commitEvent(66001, ActionBar$1.split("", 3), UtilityImpl.getRestartInfo(owner.outer.context));
                ALog.d(ActionBar$1.split("", 62), ActionBar$1.split("", -17));
            } else
            {
                // The service cannot be restarted here, so end this process.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            ALog.d(ActionBar$1.split("", -46), ActionBar$1.split("", 68));
            return;
        }
        catch (Throwable throwable)
        {
            ALog.d(ActionBar$1.split("", 3), (new StringBuilder()).append(ActionBar$1.split("", 4)).append(throwable).toString());
        }
    }
}
