/*
 * A service that can be both started and bound; each start command cancels every job this app has
 * pending and schedules IMDaemonService as job id 1. On API 21 and later the job repeats about
 * every three seconds: one-shot with matching latency and deadline on 7.0 and later, periodic
 * before that. It persists across reboots and has no charging, idle or network condition; below
 * API 21 the service only logs. Binding returns a binder that hands callers this service instance,
 * and destruction calls ActivityUtils.checkService.
 */
package com.dalvonix.emapp.service;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.dalvonix.emapp.utils.ActivityUtils;

public class IMInnerService extends Service {

    public IMInnerService() {
    }

    private MyBinderB myBinderB = new MyBinderB();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDaemonService();
        return START_STICKY;
    }

    public void startDaemonService() {
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id 1 is the same id that IMDaemonService reschedules itself under, so both refer
            // to one job.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this,  IMDaemonService.class));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMinimumLatency(3000); // 设置任务运行最少延迟时间
                builder.setOverrideDeadline(3000); // 设置deadline，若到期还没有达到规定的条件则会开始执行
                builder.setBackoffCriteria(3000, JobInfo.BACKOFF_POLICY_LINEAR); // 设置退避/重试策略
            } else {
                builder.setPeriodic(3000);
            }
            // A persisted job requires the RECEIVE_BOOT_COMPLETED permission, otherwise schedule
            // throws.
            builder.setPersisted(true); // 设置设备重启后，是否重新执行任务
            builder.setRequiresCharging(false); // 是否插入电源
            builder.setRequiresDeviceIdle(false); // 是否空闲
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY); // 设置任务运行的网络类型

            // cancelAll removes every pending job of this app, not only id 1, before the fresh job
            // is scheduled.
            mJobScheduler.cancelAll();
            if (mJobScheduler.schedule(builder.build()) <= 0) {
                Log.d("daemon", "启动监控服务出错");
            } else {
                Log.d("daemon", "正常启动监控服务");
            }
        } else {
            Log.d("daemon", "不能启动监控服务");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinderB;
    }

    /**
     * Local binder: a client in the same process casts the IBinder it receives from onBind to this
     * type and calls getService to reach the service object directly.
     */
    public class MyBinderB extends Binder {
        public IMInnerService getService() {
            return IMInnerService.this;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("daemon", "inner destroy");
        ActivityUtils.checkService(this);
        super.onDestroy();
    }
}
