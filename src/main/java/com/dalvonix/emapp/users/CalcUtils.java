package com.dalvonix.emapp.users;

/**
 * Guards list taps and buttons against fast repeated taps.
 */
public class CalcUtils {
    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the previous call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
