/*
 * Static helpers that compare a URL's host with the game address in the SDK meta-data, plus two
 * token getters that return empty strings.
 */
package com.eltator.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;

/**
 * 应用工具
 */
public class AppUtils {

    /**
     * 与游戏地址(meta-data EGRET_GAME_URL)同域名的网址在应用内打开
     */
    public static boolean isInnerUrl(String url) {
        Bundle metaData = TWSDK.getInstance().getMetaData();
        // An empty URL or absent meta-data returns false before any URI parsing.
        if (TextUtils.isEmpty(url) || metaData == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Hosts are compared with String.equals, so a subdomain of the game host counts as a
        // different host.
        return host != null && host.equals(Uri.parse(metaData.getString("EGRET_GAME_URL", "")).getHost());
    }

    /**
     * 本包未集成推送服务, 没有推送token
     */
    public static String getPushToken(Context context) {
        return "";
    }

    /**
     * 本包未集成厂商推送, 没有第三方token
     */
    public static String getThirdToken(Context context) {
        return "";
    }
}
