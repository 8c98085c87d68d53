// Stand-in for the small-video-record library (not served by any registry): its log helper, written to android.util.Log.
package com.zero.smallvideorecord;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
