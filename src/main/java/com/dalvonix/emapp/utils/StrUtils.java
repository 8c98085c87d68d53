package com.dalvonix.emapp.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers and device facts used by the screens.
 */
public class StrUtils {

    /**
     * The SIM card's serial number, which the login and registration send; "" without a SIM or
     * without the permission to read it.
     */
    public static String getMobileId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simid = tm.getSimSerialNumber();
            return simid == null ? "" : simid;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * True for an 11-digit mainland mobile number such as 13812345678.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    public static CharSequence getColorText(String text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The value of key as text, or null when the key is missing or null.
     */
    public static String getStrFromJson(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
