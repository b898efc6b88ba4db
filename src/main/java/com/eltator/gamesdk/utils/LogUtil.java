/*
 * Wraps android.util.Log with a default tag and a debug switch: i and d log only while sDebug is
 * true, and e always logs.
 */
package com.eltator.gamesdk.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK 日志：标签默认为 "eltator"；init 之后只在可调试的包里输出 i/d
 */
public class LogUtil {

    private static final String TAG = "eltator";
    /**
     * Starts as true, so every message logged before init runs is shown.
     */
    private static boolean sDebug = true;

    public static void init(Application application) {
        sDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        if (sDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (sDebug) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
