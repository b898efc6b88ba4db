/*
 * Listener that receives a token result on success, or an error code with a message.
 */
package com.eltator.gamesdk.callback;

import com.eltator.gamesdk.net.model.GetTokenResult;

/**
 * 登录认证结果监听
 */
public interface LoginForResultListern {

    void onSucceed(GetTokenResult result);

    void onError(int code, String message);
}
