/*
 * Sends status telemetry for a ServiceImpl. It sets up reporting, reports the service status,
 * commits two events under id 66001, and reports an elapsed-time value before saving the current
 * time.
 */
package com.taobao.accs.internal;

import androidx.appcompat.app.ActionBar$1;

import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.MonitorUtils;
import com.taobao.accs.utl.UTMini;
import com.taobao.accs.utl.UtilityImpl;

final class ServiceReportTask
    implements Runnable
{

    final ServiceImpl service;

    ServiceReportTask(ServiceImpl serviceimpl)
    {
        service = serviceimpl;
    }

    public final void run()
    {
        ServiceImpl.initReport();
        ServiceImpl.reportStatus(service, service.context);
        UTMini.getInstance().commitEvent(66001, ActionBar$1.split("", 31), UtilityImpl.getSdkVersion(), ActionBar$1.split("", -22));
        long l = UtilityImpl.getElapsedTime(service.context);
        ALog.d(ActionBar$1.split("", 27), ActionBar$1.split("", 1197), ActionBar$1.split("", 22), Long.valueOf(l));
        // Only report intervals longer than 20 seconds, in seconds.
        if (l > 20000L)
        {
            // The millisecond value is reduced to whole seconds by integer division; for example,
            // 45500 ms is reported as 45.
            MonitorUtils.report(ActionBar$1.split("", -50), ActionBar$1.split("", 2193), "", l / 1000L);
        }
        // The current time is saved only after the elapsed value has been read and reported.
        UtilityImpl.saveLong(service.context, ActionBar$1.split("", 112), System.currentTimeMillis());
        UTMini.getInstance().commitEvent(66001, ActionBar$1.split("", 3), UtilityImpl.getServiceInfo(service.context));
    }
}
