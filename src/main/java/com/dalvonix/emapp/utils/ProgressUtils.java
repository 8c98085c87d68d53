package com.dalvonix.emapp.utils;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * The wait indicator for screens that keep their own handle to it.
 */
public class ProgressUtils {

    public static KProgressHUD showWait(Context context) {
        return KProgressHUD.create(context).setLabel("请稍候...").show();
    }
}
