/*
 * Loads both native libraries on first use and exposes static native entry points.
 */
package com.hikvision.mpusdk;

public class MPU
{
	static{
		System.loadLibrary("SystemTransform");
		System.loadLibrary("MPUSDK");
	}
	
	public static native boolean init();
	public static native void fini();
	public static native void setPrint(int nPrint, String testPath);
}
