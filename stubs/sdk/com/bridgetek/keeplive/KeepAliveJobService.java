// Stand-in for the keep-alive library (com.bridgetek.keeplive): a periodic JobScheduler job whose
// only effect is to wake the app's process (which restarts its services from Application.onCreate).
package com.bridgetek.keeplive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class KeepAliveJobService extends JobService {
    private static final int JOB_ID = 0x6b61;
    private static final long PERIOD = 15 * 60 * 1000L;

    public static void startJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) return;
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, KeepAliveJobService.class))
                .setPeriodic(PERIOD)
                .setPersisted(false)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
