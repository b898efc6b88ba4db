/*
 * One hook each for Application attachBaseContext, onCreate and onConfigurationChanged; Android
 * calls attachBaseContext before onCreate.
 */
package com.eltator.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理监听，类名配置在meta-data ELTATOR_APPLICATION_PROXY_NAME中
 */
public interface TWApplicationListener {

    void onTwProxyAttachBaseContext(Context base);

    void onTwProxyCreate(Application application);

    void onTwProxyConfigurationChanged(Configuration newConfig);
}
