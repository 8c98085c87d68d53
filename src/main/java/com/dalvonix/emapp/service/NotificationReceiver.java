/*
 * Brings the app forward from a broadcast. If ActivityUtils.isAppAlive reports the
 * com.dalvonix.empapp process alive, it starts MainActivityQd in a new task; otherwise it starts
 * that package's launch intent. Any exception thrown on either path is posted to Bugly rather than
 * escaping the receiver.
 */
package com.dalvonix.emapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.utils.ActivityUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class NotificationReceiver extends BroadcastReceiver {
    public NotificationReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (ActivityUtils.isAppAlive(context, "com.dalvonix.empapp")) {
                Log.i("NotificationReceiver", "the app process is alive");
                Intent mainIntent = new Intent(context, MainActivityQd.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            } else {
                Log.i("NotificationReceiver", "the app process is dead");
                Intent launchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.dalvonix.empapp");
                // getLaunchIntentForPackage returns null when the package has no launcher entry;
                // the exception that follows lands in the catch below.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntent);
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
    }
}
