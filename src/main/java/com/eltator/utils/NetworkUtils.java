/*
 * Reads connectivity facts from system services. Availability is delegated to CommonFunctionUtils,
 * type name and type constant come from the active NetworkInfo, and the Wi-Fi level comes from
 * WifiManager.
 */
package com.eltator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.eltator.gamesdk.utils.CommonFunctionUtils;

/**
 * 网络信息
 */
public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so callers fall
        // back to "NONE" or -1.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        return CommonFunctionUtils.isNetWorkAvailable(context);
    }

    /**
     * 网络类型名, 无网络时 "NONE"
     */
    public static String getTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * ConnectivityManager.TYPE_*, 无网络时 -1
     */
    public static int getWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        return info == null ? -1 : info.getType();
    }

    /**
     * wifi 信号等级 0..4
     */
    public static int getWifiLevel(Context context) {
        // The RSSI of the current Wi-Fi connection is mapped onto 5 levels, 0 to 4. Nothing here
        // checks that Wi-Fi is the active network, and the service is fetched through the
        // application context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
    }
}
