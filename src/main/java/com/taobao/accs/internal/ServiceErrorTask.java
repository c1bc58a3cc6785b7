/*
 * Logs an error and feeds the connection a response with no data and status -9, through the same
 * handler that real responses use.
 */
package com.taobao.accs.internal;

import androidx.appcompat.app.ActionBar$1;

import com.taobao.accs.utl.ALog;

final class ServiceErrorTask
    implements Runnable
{

    final AccsConnection service;

    ServiceErrorTask(AccsConnection accsconnection)
    {
        service = accsconnection;
    }

    public final void run()
    {
        ALog.e(ActionBar$1.split("", 1), ActionBar$1.split("", 4), new Object[0]);
        AccsConnection.handleResponse(service, null, -9);
    }
}
