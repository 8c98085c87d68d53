// Stand-in for the Hikvision mobile SDK's log helper (not served by any registry): writes to android.util.Log.
package com.mobile.util;

import android.util.Log;

public class CLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
