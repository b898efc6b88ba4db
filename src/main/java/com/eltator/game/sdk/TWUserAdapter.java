/*
 * Leaves isSupportMethod, startGameCenter, login, logout and exit abstract, and gives the other
 * ten methods empty or neutral bodies.
 */
package com.eltator.game.sdk;

/**
 * 渠道用户插件的基类：登录、登出、退出、游戏中心和方法支持由渠道实现，其余接口默认不做处理
 */
public abstract class TWUserAdapter implements TWUser {

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void showAgreementDialog() {
    }

    @Override
    public String getAgreementText() {
        return "";
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void submitExtraData(TWUserExtraData extraData) {
    }

    @Override
    public void deleteAccount(TwChannelAccountHandleListener listener) {
    }
}
