/*
 * Converts objects to and from JSON with one shared Gson instance, which Gson permits across
 * threads.
 */
package com.eltator.gamesdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 转换；无法解析的 JSON 返回 null
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtil.e("fromJson error : " + e.getMessage());
            // Parse errors are logged and reported as null, so callers must check the result for
            // null.
            return null;
        }
    }
}
