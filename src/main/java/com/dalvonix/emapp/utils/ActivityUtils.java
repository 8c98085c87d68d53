package com.dalvonix.emapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalvonix.emapp.service.IMService;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Process and service checks for the keep-alive receivers and services.
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /**
     * Starts the IM service again when it is not running.
     */
    public static void checkService(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (IMService.class.getName().equals(info.service.getClassName())) return;
            }
        }
        try {
            context.startService(new Intent(context, IMService.class));
        } catch (Exception e) {
            Log.e(TAG, "cannot start IMService: " + e.getMessage());
        }
    }

    /**
     * True when a process of the given package is running.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (packageName.equals(info.processName)) return true;
            }
        }
        return false;
    }

    /**
     * Hangs up the current phone call.
     */
    public static void endcall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                Object telephony = getITelephony.invoke(tm);
                telephony.getClass().getMethod("endCall").invoke(telephony);
            }
        } catch (Exception e) {
            Log.e(TAG, "endcall failed: " + e.getMessage());
        }
    }
}
