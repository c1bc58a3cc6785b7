/*
 * Job service whose start and stop callbacks both return false, so a started job counts as
 * finished at once and is not rescheduled when stopped.
 */
package com.taobao.accs.internal;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

@TargetApi(21)
public class AccsJobService extends JobService
{

    public AccsJobService()
    {
    }

    @Override
    public boolean onStartJob(JobParameters jobparameters)
    {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobparameters)
    {
        return false;
    }
}
