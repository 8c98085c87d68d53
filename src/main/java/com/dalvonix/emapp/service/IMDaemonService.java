/*
 * Runs as a scheduled job that, each time it fires, calls ActivityUtils.checkService and then
 * schedules job id 1 for itself again, forming a loop of roughly three seconds. On Android 7.0 and
 * later it uses one-shot jobs whose latency and deadline are both three seconds, since periodic
 * jobs there have a 15-minute minimum interval; earlier versions use a periodic job.
 * IMInnerService schedules the same job id 1, so each schedule call replaces whichever of the two
 * is pending.
 */
package com.dalvonix.emapp.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dalvonix.emapp.utils.ActivityUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class IMDaemonService extends JobService {
    Context context;

    @Override
    public boolean onStartJob(JobParameters params) {
        ActivityUtils.checkService(this);
        scheduleRefresh();
        // Reports this run done with a reschedule requested; the explicit schedule call just above
        // has already queued the next run.
        jobFinished(params, true);
        return true;
    }

    private void scheduleRefresh() {
        JobScheduler mJobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
        JobInfo.Builder mJobBuilder = new JobInfo.Builder(1, new ComponentName(getPackageName(),
                IMDaemonService.class.getName()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mJobBuilder.setMinimumLatency(3000);
            mJobBuilder.setOverrideDeadline(3000);
            // A backoff policy value of 0 is JobInfo.BACKOFF_POLICY_LINEAR, starting from a
            // three-second delay.
            mJobBuilder.setBackoffCriteria(3000, 0);
        } else {
            mJobBuilder.setPeriodic(3000);
        }
        // The scheduler returns a value of zero or below when the job could not be scheduled.
        if (mJobScheduler != null && mJobScheduler.schedule(mJobBuilder.build()) <= 0) {
            Log.d("daemon", "7.0 Unable to schedule the service FAILURE!");
        } else {
            Log.d("daemon", "7.0 schedule the service SUCCESS!");
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the scheduler not to retry a run that it stops early.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Log.d("daemon", "create job daemon");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("daemon", "start job command");
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }
}
