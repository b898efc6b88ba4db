/*
 * Reads the SDK's two Properties files from assets and the application meta-data, and builds
 * channel plugins by reflection. readAssets never throws: a missing or unreadable file is logged
 * and yields an empty Properties, so every lookup falls back to its default or null. getPlugin
 * combines the channel id from meta-data with keys in the plugin file, then creates the named
 * class with TWSDK's current context. The singleton is created lazily without locking.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TWHttpUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取游戏包里的 SDK 配置。两个 assets 文件，都是 java.util.Properties 格式（UTF-8，# 开头为注释）：
 * <ul>
 * <li>eltator_developer_config.properties：开发者配置，readSdkParams 读成 TWSDKParams。
 * 键：isAdvanceInitChannel、isUseXGameSDK（true/false，缺省 false），cybevia_app_id、cybevia_app_secret（渠道 SDK 参数），
 * agent_id、site_id（包的推广 id，CommonFunctionUtils.getAssetsAgentId / getAssetsSiteId）。文件缺失时所有键都取缺省值。</li>
 * <li>eltator_plugin_config.properties：插件配置，getPlugin 用。键 "&lt;渠道id&gt;.user"（类型 1，TWUser）和
 * "&lt;渠道id&gt;.pay"（类型 2，TWPay），值为插件类全名，该类要有 public (Activity) 构造函数。渠道 id 为清单
 * meta-data ELTATOR_CHANNELID（缺省 67）。例如 "100.user=com.cybevia.sdk.channel.ChannelUserAdapter"。
 * 渠道 67（自有平台）不配插件，EltatorUser / EltatorPay 使用默认实现。</li>
 * </ul>
 */
public class AppInfoReader {

    private static final String DEVELOPER_CONFIG = "eltator_developer_config.properties";
    private static final String PLUGIN_CONFIG = "eltator_plugin_config.properties";

    private static AppInfoReader instance;

    public static AppInfoReader getInstance() {
        if (instance == null) {
            instance = new AppInfoReader();
        }
        return instance;
    }

    public TWSDKParams readSdkParams(Context context) {
        // The file is read again on each call.
        return new TWSDKParams(readAssets(context, DEVELOPER_CONFIG));
    }

    /**
     * @return 清单 application 下的 meta-data，没有时为空 Bundle
     */
    public Bundle readMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none. The empty Bundle below means
            // callers always get a non-null Bundle.
            if (metaData != null) {
                return metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("readMetaData : " + e);
        }
        return new Bundle();
    }

    /**
     * @param type 1 用户插件，2 支付插件
     * @return 当前渠道配置的插件实例；没有配置或创建失败时为 null
     */
    public Object getPlugin(int type) {
        Context context = TWSDK.getInstance().getApplication();
        int channelId = TWHttpUtils.getIntFromMateData(context, "ELTATOR_CHANNELID");
        // 0 is taken as not configured and replaced by channel 67.
        if (channelId == 0) {
            channelId = 67;
        }
        String className = readAssets(context, PLUGIN_CONFIG)
                .getProperty(channelId + (type == 1 ? ".user" : ".pay"));
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // The name is trimmed because Properties keeps trailing spaces in values. The
            // constructor must take exactly android.app.Activity.
            return Class.forName(className.trim()).getConstructor(Activity.class)
                    .newInstance(TWSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e("getPlugin " + className + " : " + e);
            return null;
        }
    }

    private Properties readAssets(Context context, String name) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream. The reader decodes UTF-8, because
        // Properties.load(InputStream) would read ISO-8859-1.
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e("read assets " + name + " : " + e);
        }
        return properties;
    }
}
