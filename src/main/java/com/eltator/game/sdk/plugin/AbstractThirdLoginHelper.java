/*
 * Base for third-party login helpers: subclasses must implement init and login, and logout does
 * nothing unless overridden.
 */
package com.eltator.game.sdk.plugin;

import android.content.Context;

/**
 * 第三方登录工具类基类，实现类通过静态getInstance()由TwConnectSDK按meta-data加载
 */
public abstract class AbstractThirdLoginHelper {

    public abstract void init(Context activity);

    public abstract void login(Context activity);

    /**
     * 注销时对每个已注册的工具类调用；不保留登录状态的工具类无需处理
     */
    public void logout(Context activity) {
    }
}
