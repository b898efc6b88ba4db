/*
 * Resolves a channel class named by the channel_sdk parameter and hands it the agreement step.
 * When the parameter is empty, the listener is accepted at once. Otherwise the object returned by
 * the class's static getInstance receives agreementAccept with the activity and listener, and that
 * object decides when the listener fires.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwChannelAgreementListener;
import com.eltator.gamesdk.utils.LogUtil;

import java.lang.reflect.Method;

/**
 * 提前初始化渠道时，由开发者配置 channel_sdk 指定的渠道SDK（有静态 getInstance）处理协议
 */
public class EltatorAgreement {

    private static EltatorAgreement instance;

    public static EltatorAgreement getInstance() {
        if (instance == null) {
            instance = new EltatorAgreement();
        }
        return instance;
    }

    public void init(Activity activity, TwChannelAgreementListener listener) {
        String className = TWSDK.getInstance().getSDKParams().getString("channel_sdk");
        if (TextUtils.isEmpty(className)) {
            // 没有渠道SDK协议要处理
            LogUtil.e("channel_sdk 未配置，跳过渠道协议");
            listener.onChannelAgreementAccept();
            return;
        }
        try {
            Class<?> clazz = Class.forName(className.trim());
            // invoke(null) works only because getInstance is static; an instance method or a
            // missing one throws, and the catch below logs it.
            Object channelSdk = clazz.getMethod("getInstance").invoke(null);
            // getDeclaredMethod sees only methods declared on that class itself, private ones
            // included, which is why setAccessible follows before the call.
            Method agreementAccept = clazz.getDeclaredMethod("agreementAccept", Activity.class, TwChannelAgreementListener.class);
            agreementAccept.setAccessible(true);
            agreementAccept.invoke(channelSdk, activity, listener);
        } catch (Exception e) {
            LogUtil.e("渠道协议处理失败 " + className + " : " + e);
        }
    }
}
