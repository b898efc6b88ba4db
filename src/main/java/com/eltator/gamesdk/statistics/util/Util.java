/*
 * Provides a per-install device id: a random UUID generated on first use and kept in SPUtils
 * preferences, so later calls return the same value.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.utils.SPUtils;

import java.util.UUID;

public class Util {

    private static final String KEY_DEVICE_ID = "eltator_device_id";

    /**
     * 设备 id：第一次生成后保存在偏好设置里，之后一直不变；context 为 null 时为 ""
     */
    public static String getDeviceParams(Context context) {
        if (context == null) {
            return "";
        }
        String id = (String) SPUtils.get(context, KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // Removing the hyphens leaves 32 hex characters; an empty stored value counts as
            // missing and is replaced.
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put(context, KEY_DEVICE_ID, id);
        }
        return id;
    }
}
