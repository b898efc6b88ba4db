package com.eltator.game.sdk.imp;

import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwChannelAccountHandleListener;

/**
 * Fallback user plugin installed by EltatorUser.init when no user plugin is configured; every
 * operation is a no-op.
 */
@Deprecated
public class TWSimpleDefaultUser implements TWUser {

    @Override
    public boolean isSupportMethod(String methodName) {
        // Claims support for every method even though none of them does anything.
        return true;
    }

    @Override
    public void startGameCenter(String channelId) {
        // TODO: 这里写游戏中心的接口实现逻辑
    }

    @Override
    public void login() {
        // TODO: 这里写普通登录的逻辑实现
    }

    @Override
    public void logout() {
        // TODO: 这里写登出的逻辑实现
    }

    @Override
    public void postGiftCode(String code) {
        // TODO: 这里写领取礼品码的逻辑实现
    }

    @Override
    public void exit() {
        // TODO: 这里写游戏退出的逻辑实现
    }

    @Override
    public void showAgreementDialog() {
        // TODO: 这里写显示协议的逻辑
    }

    @Override
    public String getAgreementText() {
        // Returns an empty string rather than null, matching EltatorUser.getAgreementText when no
        // plugin is set.
        return "";
    }

    @Override
    public void realNameRegister() {
        // TODO: 这里写用户主动实名认证的接口实现
    }

    @Override
    public void queryAntiAddiction() {
        // TODO: 这里写查询防沉迷信息的逻辑实现
    }

    /**
     * Returns true although no account center is shown.
     */
    @Override
    public boolean showAccountCenter() {
        // TODO: 这里写显示账号中心的逻辑实现
        return true;
    }

    @Override
    public void switchLogin() {
        // TODO: 这里写切换账号的逻辑
    }

    @Override
    public void loginCustom(String customData) {
        // TODO: 这里写自定义参数登录的逻辑实现
    }

    @Override
    public void submitExtraData(TWUserExtraData extraData) {
        // TODO: 这里写提交角色扩展数据的逻辑
    }

    @Override
    public void deleteAccount(final TwChannelAccountHandleListener listener) {
        // TODO: 这里写提交注销账号的逻辑
    }

}
