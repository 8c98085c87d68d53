/*
 * Posts a new PhoneCallEvent on the default EventBus for every broadcast received, without reading
 * the intent, so subscribers learn only that a broadcast arrived.
 */
package com.dalvonix.emapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvonix.emapp.message.event.PhoneCallEvent;

import org.greenrobot.eventbus.EventBus;

public class PhoneReceiver extends BroadcastReceiver {
    //处理电话的广播
    @Override
    public void onReceive(Context context, Intent intent) {
        PhoneCallEvent phoneCallEvent = new PhoneCallEvent();
        EventBus.getDefault().post(phoneCallEvent); //发送电话通知
    }
}
