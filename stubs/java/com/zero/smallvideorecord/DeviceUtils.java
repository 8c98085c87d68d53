// Stand-in for the small-video-record library (not served by any registry): device checks.
package com.zero.smallvideorecord;

import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return "ZTE".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
