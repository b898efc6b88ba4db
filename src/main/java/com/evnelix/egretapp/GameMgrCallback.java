/*
 * Callbacks the host app supplies to the game shell: the page URL, JSON decoding, hooks before,
 * during and after each JavaScript message, SDK login and init, and a debug flag.
 */
package com.evnelix.egretapp;

import android.app.Activity;
import android.os.Bundle;

import com.evnelix.egretapp.struct.MessageDataStruct;

/**
 * 游戏壳回调, 由应用实现
 */
public interface GameMgrCallback {
    String getHtmlUrl();

    <T> T fromJson(String json, Class<T> classOfT);

    boolean beforeJsMessage(Activity activity, MessageDataStruct doJs);

    void afterJsMessage(Activity activity, MessageDataStruct doJs);

    void onJsMessage(Activity activity, MessageDataStruct doJs);

    void sdkLogin(Activity activity);

    void onSdkInit(Activity activity, Bundle savedInstanceState);

    boolean isDebug();
}
