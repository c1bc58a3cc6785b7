/*
 * Logs a warning with the connection's current reconnect count, then reconnects it, so the logged
 * count is the value before reconnect runs.
 */
package com.taobao.accs.internal;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.taobao.accs.utl.ALog;

final class ServiceWarnTask
    implements Runnable
{

    final AccsConnection service;

    ServiceWarnTask(AccsConnection accsconnection)
    {
        service = accsconnection;
    }

    public final void run()
    {
        ALog.w(ActionBarDrawerToggle$2.startsWith(-5, ""), ActionBarDrawerToggle$2.startsWith(95, ""), ActionBarDrawerToggle$2.startsWith(1155, ""), service.reconnectCount);
        AccsConnection.reconnect(service);
    }
}
