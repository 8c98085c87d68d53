package com.dalvonix.emapp.utils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Only reports the throwable to Bugly. No previous handler is invoked, and the process is not
 * ended here.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public CrashHandler(){
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CrashReport.postCatchedException(ex);
    }
}
