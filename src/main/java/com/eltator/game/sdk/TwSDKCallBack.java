package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * 游戏接收SDK结果的回调
 */
public interface TwSDKCallBack {

    /**
     * @param code 1 初始化成功，2 初始化失败
     */
    void onInitResult(int code);

    void onLoginResult(TwUser user);

    /**
     * @param code 8 注销，37 渠道注销
     */
    void onLogoutResult(int code);

    /**
     * @param code 10 支付成功，11 支付失败，33 其他
     */
    void onPayResult(int code);

    void onExitResult(boolean isExit);

    void onDeleteAccountResult(boolean isSuccess);

    void onExtension(ExtensionBean extensionBean);
}
