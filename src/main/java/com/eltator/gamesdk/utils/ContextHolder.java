/*
 * Keeps one static Context for code that has none of its own; getContext returns null until init
 * runs, and init replaces any earlier value.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * 保存应用的 Application 上下文
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
