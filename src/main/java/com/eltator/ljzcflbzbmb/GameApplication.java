/*
 * Forwards the application's attach, create and configuration-change callbacks to TWSDK, each one
 * after the framework's own handling.
 */
package com.eltator.ljzcflbzbmb;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.eltator.game.sdk.TWSDK;

/**
 * 清单里的 Application：把应用生命周期交给 TWSDK
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is already attached when TWSDK receives it.
        super.attachBaseContext(base);
        TWSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TWSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TWSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
