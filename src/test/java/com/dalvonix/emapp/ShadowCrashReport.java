package com.dalvonix.emapp;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the crash-report service in tests: keeps the context the app reads, uploads nothing, prints caught exceptions. */
@Implements(CrashReport.class)
public class ShadowCrashReport {
    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean debug) {
        InnerAPI.context = context;
        // EmpApplication.onCreate calls this just before it installs the default EventBus: a new process has none,
        // however late a thread of the previous test made one.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void postCatchedException(Throwable t) {
        t.printStackTrace();
    }
}
