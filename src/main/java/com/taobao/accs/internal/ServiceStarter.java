/*
 * Fallback that starts a service in the app's own package if the connection has not marked itself
 * started by the time this runs. It disables election first, and any failure is logged.
 */
package com.taobao.accs.internal;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.ActionBar$1;

import com.taobao.accs.election.ElectionManager;
import com.taobao.accs.utl.ALog;

final class ServiceStarter
    implements Runnable
{

    final AccsConnection service;
    final Context context;

    ServiceStarter(AccsConnection accsconnection, Context context1)
    {
        service = accsconnection;
        context = context1;
    }

    public final void run()
    {
        try
        {
            if (!service.serviceStarted)
            {
                // Election is switched off through a static flag before the start, so this affects
                // every user of ElectionManager in the process.
                ElectionManager.electionDisabled = true;
                ALog.e(ActionBar$1.split("", 61), ActionBar$1.split("", 2585));
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), ActionBar$1.split("", 27));
                context.startService(intent);
            }
            return;
        }
        catch (Throwable throwable)
        {
            ALog.e(ActionBar$1.split("", 1377), ActionBar$1.split("", -35), throwable, new Object[0]);
        }
    }
}
