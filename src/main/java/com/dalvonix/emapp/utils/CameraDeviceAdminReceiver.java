/*
 * Device administration receiver that shows a short toast each time the app's device admin rights
 * are enabled or disabled, and does nothing else.
 */
package com.dalvonix.emapp.utils;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class CameraDeviceAdminReceiver extends DeviceAdminReceiver {
    void showToast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onDisabled(Context context, Intent intent) {
        showToast(context, "设备管理：不可用");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showToast(context, "设备管理：可用");
    }
}
