/*
 * Stores simple values in one private preferences file, choosing the typed getter or setter from
 * the runtime type of the value or default passed in.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写；与 TwUtils 共用 "tanwansdk.xml"，按默认值的类型存取
 */
public class SPUtils {

    public static final String MEDIA_SITE_ID = "media_site_id";

    private static final String FILE_NAME = "tanwansdk.xml";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text; for example, put(ctx, key, 5) saves
            // the string "5".
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously on the calling thread, so the value is on disk by the time
        // put returns.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default falls through to getString.
        return sp.getString(key, (String) defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void remove(Context context, String key) {
        // Removal is also committed at once.
        sp(context).edit().remove(key).commit();
    }
}
