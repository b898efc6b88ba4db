/*
 * Throttles clicks with one static timestamp shared by every caller.
 */
package com.eltator.gamesdk.utils;

/**
 * 防止重复点击
 */
public class IsFastClickUtils {

    private static long sLastClickTime;

    /**
     * @return 距上一次（未被拦截的）点击不足 intervalMillis 毫秒时为 true
     */
    public static boolean isFastClick(long intervalMillis) {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < intervalMillis) {
            return true;
        }
        // Only allowed clicks update the stored time: with a 500 ms interval, clicks at 1000, 1300
        // and 1600 return false, true and false.
        sLastClickTime = now;
        return false;
    }
}
