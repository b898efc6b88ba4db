/*
 * Routes update-module logs through LogUtil with a fixed tag, so i follows LogUtil's debug switch
 * while e always logs.
 */
package com.eltator.gamesdk.utils;

/**
 * 版本更新模块的日志，标签 "TwUpdate"
 */
public class TwLogUtils {

    private static final String TAG = "TwUpdate";

    public static void i(String msg) {
        LogUtil.i(TAG, msg);
    }

    public static void e(String msg) {
        LogUtil.e(TAG, msg);
    }
}
