/*
 * Supplies app and promotion information from the manifest, the SDK's developer parameters, the
 * package manager and the connectivity service. Agent and site ids are read lazily, trying
 * manifest meta-data first and then TWSDK's SDK params. A non-empty result is kept in a static
 * field until cleanAgentIdAndSiteId clears it.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;

/**
 * 应用信息与推广 id。推广 id（agent_id / site_id）取清单 meta-data ELTATOR_AGENT_ID / ELTATOR_SITE_ID，
 * 没有时取 TWSDK 启动时读入的开发者配置里的 agent_id / site_id（见 AppInfoReader）；读到的值缓存到 cleanAgentIdAndSiteId
 */
public class CommonFunctionUtils {

    private static String sAgentId;
    private static String sSiteId;

    public static String getAgentId(Context context) {
        // Only a non-empty value is cached; an empty result (no config, or a null context) is read
        // again on the next call.
        if (TextUtils.isEmpty(sAgentId)) {
            sAgentId = readId(context, "ELTATOR_AGENT_ID", "agent_id");
        }
        return sAgentId;
    }

    public static String getSiteId(Context context) {
        if (TextUtils.isEmpty(sSiteId)) {
            sSiteId = readId(context, "ELTATOR_SITE_ID", "site_id");
        }
        return sSiteId;
    }

    public static String getAssetsAgentId(Context context) {
        return readAssetsId(context, "agent_id");
    }

    public static String getAssetsSiteId(Context context) {
        return readAssetsId(context, "site_id");
    }

    /**
     * 清除缓存的推广 id，下次读取时重新取配置
     */
    public static void cleanAgentIdAndSiteId() {
        // Both ids are cleared together, so the next getAgentId and getSiteId calls read the
        // configuration again.
        sAgentId = null;
        sSiteId = null;
    }

    private static String readId(Context context, String metaKey, String assetsKey) {
        if (context == null) {
            return "";
        }
        String id = TWHttpUtils.getStringFromMateData(context, metaKey);
        // A blank meta-data value falls back to the SDK param: for example, with no
        // ELTATOR_AGENT_ID entry but agent_id "1001" in the params, the result is "1001".
        return TextUtils.isEmpty(id) ? readAssetsId(context, assetsKey) : id;
    }

    private static String readAssetsId(Context context, String key) {
        if (context == null) {
            return "";
        }
        String id = TWSDK.getInstance().getSDKParams().getString(key);
        // A missing key gives "" instead of null.
        return id == null ? "" : id;
    }

    /**
     * 渠道支持的功能，逗号分隔（清单 meta-data ELTATOR_CONTROL_TYPE），例如 "exit,logout"
     */
    public static String getControlType(Context context) {
        return TWHttpUtils.getStringFromMateData(context, "ELTATOR_CONTROL_TYPE");
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed package lookup or a null versionName gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns true only when there is an active network that reports itself connected; a
        // missing connectivity service counts as offline.
        return info != null && info.isConnected();
    }
}
