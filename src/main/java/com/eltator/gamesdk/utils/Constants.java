/*
 * Holds static values shared across the SDK: a fixed permission list and a mutable pay-callback
 * flag that starts as false.
 */
package com.eltator.gamesdk.utils;

import android.Manifest;

public class Constants {

    /**
     * SDK 启动时申请的权限
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 本次支付结果是否已回调给游戏
     */
    public static boolean ISPAYCALLBACK = false;
}
