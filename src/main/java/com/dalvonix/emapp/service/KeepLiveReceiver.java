/*
 * Handles screen-off, screen-on and boot-completed broadcasts, calling ActivityUtils.checkService
 * first for every broadcast it receives. Screen off starts KeepaliveActivity. Screen on broadcasts
 * the action "finish" and, when the application's isBackend flag is set, also opens the home
 * screen. Boot completion opens MainActivityQd.
 */
package com.dalvonix.emapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.main.view.KeepaliveActivity;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.utils.ActivityUtils;
import com.zero.smallvideorecord.Log;

public class KeepLiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("daemon", "keep live on");
        ActivityUtils.checkService(context);
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Intent main = new Intent(context, KeepaliveActivity.class);
            // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start one from it.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            //finish our activity
            context.sendBroadcast(new Intent("finish"));
            EmpApplication app = EmpApplication.getInstance();
            // The home intent is sent only when isBackend is true; otherwise the foreground is
            // left as it is.
            if (app.isBackend) {
                Intent i = new Intent(Intent.ACTION_MAIN, null);
                i.addCategory(Intent.CATEGORY_HOME);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d("daemon", "boot complete");
            Intent i = new Intent(context, MainActivityQd.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
