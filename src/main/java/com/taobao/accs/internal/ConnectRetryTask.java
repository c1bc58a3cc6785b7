/*
 * Deferred connection attempt for an AccsConnection. It checks the static ready flag, then either
 * connects or reports a failure under the connection's service id, logging the reason it was
 * given.
 */
package com.taobao.accs.internal;

import androidx.appcompat.app.ActionBar$1;

import com.taobao.accs.utl.ALog;

final class ConnectRetryTask
    implements Runnable
{

    final AccsConnection service;
    final String reason;

    ConnectRetryTask(AccsConnection accsconnection, String s)
    {
        service = accsconnection;
        reason = s;
    }

    public final void run()
    {
        ALog.i(ActionBar$1.split("", 25), ActionBar$1.split("", 5), ActionBar$1.split("", 73), Boolean.valueOf(AccsConnection.serviceReady));
        // The flag is static, so it is shared by every AccsConnection rather than tied to this
        // one.
        if (AccsConnection.serviceReady)
        {
            ALog.i(ActionBar$1.split("", 513), ActionBar$1.split("", 225), new Object[0]);
            service.connect();
            return;
        } else
        {
            ALog.e(ActionBar$1.split("", 341), ActionBar$1.split("", 1551), ActionBar$1.split("", 67), reason);
            AccsConnection accsconnection = service;
            accsconnection.reportFailure(accsconnection.serviceId, ActionBar$1.split("", 1295));
            return;
        }
    }
}
