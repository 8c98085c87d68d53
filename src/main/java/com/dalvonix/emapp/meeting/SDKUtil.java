/*
 * Keeps one shared LogicMain instance. getSwSDK creates it on first use, initSwSDK makes sure an
 * "Android" folder exists on external storage and then initializes it, and releaseSwSDK logs out,
 * releases it and drops it, so the next getSwSDK builds a new one.
 */
package com.dalvonix.emapp.meeting;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import sw.vc3term.logic.LogicMain;

public class SDKUtil {
    private static LogicMain swSDK = null;

    public static LogicMain getSwSDK()
    {
        if (swSDK == null) {
            swSDK = new LogicMain();
        }
        return swSDK;
    }

    //初始化会议
    public static boolean initSwSDK(Context context)
    {
        File ff = new File(Environment.getExternalStorageDirectory() + "/"
                + "Android");
        if (!ff.exists() && !ff.isDirectory())
            ff.mkdir();
        // This uses the instance created by getSwSDK, so getSwSDK must be called before initSwSDK.
        return swSDK.init(context);
    }

    //释放会议
    public static void releaseSwSDK()
    {
        if (swSDK != null) {
            swSDK.logout();
            swSDK.release();
            swSDK = null;
        }
    }
}
