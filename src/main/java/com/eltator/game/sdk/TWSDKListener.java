/*
 * Receives login authentication results and numeric result codes, e.g. 10 or 11 from payment
 * checks.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TwUser;

/**
 * SDK事件监听：登录认证结果和各类结果码
 */
public interface TWSDKListener {

    void onAuthResult(TwUser authResult, boolean isAllowCallbackToCp);

    void onResult(int code, String message);
}
