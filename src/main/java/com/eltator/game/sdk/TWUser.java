/*
 * Channel user plugin contract. isSupportMethod answers by method name whether an operation is
 * supported, and deleteAccount reports back through TwChannelAccountHandleListener.
 */
package com.eltator.game.sdk;

/**
 * 用户插件接口（登录、登出、账号相关）
 */
public interface TWUser {

    boolean isSupportMethod(String methodName);

    void startGameCenter(String channelId);

    void login();

    void logout();

    void postGiftCode(String code);

    void exit();

    void showAgreementDialog();

    String getAgreementText();

    void realNameRegister();

    void queryAntiAddiction();

    boolean showAccountCenter();

    void switchLogin();

    void loginCustom(String customData);

    void submitExtraData(TWUserExtraData extraData);

    void deleteAccount(TwChannelAccountHandleListener listener);
}
