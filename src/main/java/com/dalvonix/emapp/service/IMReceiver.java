package com.dalvonix.emapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvonix.emapp.utils.ActivityUtils;

/**
 * On unlock (USER_PRESENT, registered by IMService) starts the IM service again if it has stopped.
 */
public class IMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            ActivityUtils.checkService(context);
        }
    }
}
