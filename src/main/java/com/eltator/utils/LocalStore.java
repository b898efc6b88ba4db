/*
 * Key-value string store kept in the private egret_local_store SharedPreferences file of the SDK's
 * application. Each call looks the preferences up again through TWSDK.
 */
package com.eltator.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltator.game.sdk.TWSDK;

/**
 * 游戏本地存储(setItem/getItem)
 */
public class LocalStore {

    private static SharedPreferences sp() {
        return TWSDK.getInstance().getApplication().getSharedPreferences("egret_local_store", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk asynchronously, while the new value is readable through getString
        // at once.
        sp().edit().putString(key, value).apply();
    }
}
