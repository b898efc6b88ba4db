/*
 * Routes account operations (login, logout, agreement, account center, extra data, account
 * deletion) to one user plugin picked at init from AppInfoReader, with TWSimpleDefaultUser as the
 * fallback when none is configured. Every public method checks for a missing plugin first, so
 * calls made before init are ignored, return false from isSupport or return an empty agreement
 * text. After init the plugin is never null, so every call reaches it.
 */
package com.eltator.game.sdk.plugin;

import android.util.Log;

import com.eltator.game.sdk.AppInfoReader;
import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwChannelAccountHandleListener;
import com.eltator.game.sdk.imp.TWSimpleDefaultUser;

public class EltatorUser {

    private static EltatorUser instance;

    private TWUser userPlugin;

    private EltatorUser() {
    }

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    /**
     * Calling init again re-reads the plugin and replaces the current one.
     */
    public void init() {
        // 1 = user plugin type
        userPlugin = (TWUser) AppInfoReader.getInstance().getPlugin(1);
        if (userPlugin == null) {
            userPlugin = new TWSimpleDefaultUser();
        }
    }

    public boolean isSupport(String method) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    public void startGameCenter(String channelId) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.startGameCenter(channelId);
    }

    public void login() {
        if (userPlugin == null) {
            return;
        }
        // Logged only when a plugin is present, just before delegating.
        Log.i("eltator" , "t login now");
        userPlugin.login();
    }

    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }

    public void postGiftCode(String code) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.postGiftCode(code);
    }


    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }

    public void showAgreementDialog() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAgreementDialog();
    }

    public String getAgreementText() {
        if (userPlugin == null) {
            return "";
        }
        return userPlugin.getAgreementText();
    }

    /**
     * The boolean from the plugin's showAccountCenter is dropped, so callers get no result.
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAccountCenter();
    }

    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.switchLogin();
    }

    /**
     * This overload taking custom data goes to the plugin's loginCustom rather than login.
     */
    public void login(String customData) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.loginCustom(customData);
    }

    public void submitExtraData(TWUserExtraData extraData) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.submitExtraData(extraData);
    }

    /**
     * The listener is passed through untouched; whether and when it is called is up to the plugin.
     */
    public void deleteAccount(TwChannelAccountHandleListener listener){
        if (userPlugin == null) {
            return;
        }
        userPlugin.deleteAccount(listener);
    }
}
