package com.dalvonix.emapp.utils;

import com.dalvonix.emapp.users.CalcUtils;

/**
 * Guards taps that must not run twice.
 */
public class UIUtil {

    /**
     * True when called again within the fast-tap interval of the previous tap.
     */
    public static boolean isDoubleClick() {
        return CalcUtils.isFastDoubleClick();
    }
}
