/*
 * One callback with no arguments; declining is not reported through it.
 */
package com.eltator.game.sdk;

/**
 * 用户同意协议（及权限）后回调
 */
public interface TwSDKAgreementCallBack {

    void onAccept();
}
