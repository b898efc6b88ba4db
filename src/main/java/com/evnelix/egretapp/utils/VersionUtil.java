/*
 * Lazily created singleton that stores version strings per key in the egret_cache_version
 * SharedPreferences file. getString returns null for a key never stored.
 */
package com.evnelix.egretapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltator.game.sdk.TWSDK;

/**
 * 记录每个缓存文件的版本号
 */
public class VersionUtil {
    private static VersionUtil instance;

    /**
     * Synchronized, so two threads racing here cannot each create their own instance.
     */
    public static synchronized VersionUtil getInstance() {
        if (instance == null) {
            instance = new VersionUtil();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return TWSDK.getInstance().getApplication().getSharedPreferences("egret_cache_version", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, null);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
