package com.dalvonix.emapp.utils;

import android.content.Context;

/**
 * Loads the user and app preference files at start-up, so later reads through ConfigUtils find
 * them in memory.
 */
public class MySharedPreferences {

    public static void init(Context context) {
        context.getSharedPreferences(ConfigUtils.getSharedPreferenceName(context), Context.MODE_PRIVATE);
        context.getSharedPreferences(ConfigUtils.getAppPreferenceName(context), Context.MODE_PRIVATE);
    }
}
