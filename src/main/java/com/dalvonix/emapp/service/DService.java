/*
 * Provides a notification listener whose posted and removed callbacks are both empty; the system
 * binds it once the user grants notification access, but it reacts to nothing.
 */
package com.dalvonix.emapp.service;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        //暂时不用
    }
}
