/*
 * Reports whether the external-storage write permission still has to be requested, by comparing
 * Context.checkSelfPermission against PERMISSION_GRANTED.
 */
package com.eltator.gamesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 存储权限检查
 */
public class CheckNeedPermissionStateUtils {

    /**
     * @return 还没有外部存储写权限（需要申请）时为 true
     */
    public static boolean checkNeedStoragePermissionState(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }
}
