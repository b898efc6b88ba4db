/*
 * Layers typed readers over the string lookup; getStringFromMateData never returns null, so the
 * int and boolean parsers can trim its result without a null check.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 按类型读取清单 meta-data；没有该键（或不是该类型）时为 0 / "" / false
 */
public class TWHttpUtils {

    public static int getIntFromMateData(Context context, String key) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; non-numeric or empty text gives
            // 0.
            return Integer.parseInt(getStringFromMateData(context, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getStringFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        return value == null ? "" : value.toString();
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        return Boolean.parseBoolean(getStringFromMateData(context, key).trim());
    }
}
