/*
 * Payment plugin contract: a support check by method name and a pay call.
 */
package com.eltator.game.sdk;

/**
 * 支付插件接口
 */
public interface TWPay {

    boolean isSupportMethod(String methodName);

    void pay(TWPayParams data);
}
