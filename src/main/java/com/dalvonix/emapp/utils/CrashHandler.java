package com.dalvonix.emapp.utils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports the throwable to Bugly, then passes it to the previous default handler, or ends the
 * process if there is none.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler(){
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CrashReport.postCatchedException(ex);
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
    }
}
