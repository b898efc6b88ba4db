/*
 * Connects the Egret game shell (GameMgr) to the SDK. It supplies the game URL and JSON parsing,
 * and turns JS messages into TwAPI pay, role-data and logout calls. On init it shows the agreement
 * before initializing the SDK, whose callbacks report login, logout, payment and exit back to
 * GameMgr.
 */
package com.eltator.ljzcflbzbmb;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.utils.LogUtil;
import com.evnelix.egretapp.GameMgr;
import com.evnelix.egretapp.GameMgrCallback;
import com.evnelix.egretapp.struct.MessageDataStruct;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 本游戏的壳回调: 游戏地址, SDK 初始化/登录/支付/注销与 JS 消息
 */
public class GameCallback implements GameMgrCallback {
    /**
     * Only isDebug uses this field; the other methods receive their own activity parameter, which
     * shadows it.
     */
    private final Activity activity;
    private final Gson gson = new Gson();

    public GameCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getHtmlUrl() {
        // Reads the EGRET_GAME_URL entry from the SDK's meta-data bundle.
        return TWSDK.getInstance().getMetaData().getString("EGRET_GAME_URL");
    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) {
        // Unlike JsonUtils, invalid JSON is not caught here, so Gson's exception reaches the
        // caller.
        return gson.fromJson(json, classOfT);
    }

    @Override
    public boolean beforeJsMessage(Activity activity, MessageDataStruct doJs) {
        return false;
    }

    @Override
    public void afterJsMessage(Activity activity, MessageDataStruct doJs) {
        LogUtil.i("js message done: " + doJs.callName);
    }

    /**
     * GameMgr 未处理的消息: 支付, 角色数据, 注销
     */
    @Override
    public void onJsMessage(Activity activity, MessageDataStruct doJs) {
        // doJs.value holds the JSON payload; the pay and roleData cases parse it into the SDK's
        // parameter types before calling TwAPI.
        switch (doJs.callName) {
            case "pay":
                TwAPI.getInstance().payV2(activity, fromJson(doJs.value, TWPayParams.class));
                break;
            case "roleData":
                TwAPI.getInstance().submitExtendData(activity, fromJson(doJs.value, TWUserExtraData.class));
                break;
            case "logout":
                TwAPI.getInstance().logout(activity);
                break;
            // Other call names are only logged.
            default:
                LogUtil.i("unhandled js message: " + doJs.callName);
        }
    }

    @Override
    public void sdkLogin(Activity activity) {
        TwAPI.getInstance().login(activity);
    }

    @Override
    public void onSdkInit(final Activity activity, final Bundle savedInstanceState) {
        // initSDK runs only inside the callback given to showAgreement, so the SDK is not
        // initialized until that callback fires.
        TwAPI.getInstance().showAgreement(activity, () -> TwAPI.getInstance().initSDK(activity, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                LogUtil.i("onInitResult: " + code);
                // Only code 1 asks GameMgr to check the login state; any other init code is just
                // logged.
                if (code == 1) {
                    GameMgr.checkLoginState(true);
                }
            }

            @Override
            public void onLoginResult(TwUser user) {
                // Maps the SDK user onto the keys GameMgr.onLoginSuc receives: userId, username,
                // token and sdkUserId.
                HashMap<String, Object> data = new HashMap<>();
                data.put("userId", user.getUserID());
                data.put("username", user.getUsername());
                data.put("token", user.getToken());
                data.put("sdkUserId", user.getSdkUserID());
                GameMgr.onLoginSuc(data);
            }

            @Override
            public void onLogoutResult(int code) {
                GameMgr.onLogout();
            }

            @Override
            public void onPayResult(int code) {
                // SDK pay codes map to GameMgr results as 10 success, 11 failure and 33 cancel;
                // any other code is only logged, and GameMgr gets no result.
                switch (code) {
                    case 10:
                        GameMgr.onPayResult(GameMgr.PAY_SUCCESS);
                        break;
                    case 11:
                        GameMgr.onPayResult(GameMgr.PAY_FAIL);
                        break;
                    case 33:
                        GameMgr.onPayResult(GameMgr.PAY_CANCEL);
                        break;
                    default:
                        LogUtil.i("onPayResult: " + code);
                }
            }

            @Override
            public void onExitResult(boolean isExit) {
                // Finishes the activity passed to onSdkInit, and only when the SDK confirms the
                // exit.
                if (isExit) {
                    activity.finish();
                }
            }

            @Override
            public void onDeleteAccountResult(boolean isSuccess) {
                LogUtil.i("onDeleteAccountResult: " + isSuccess);
            }

            @Override
            public void onExtension(ExtensionBean extensionBean) {
                LogUtil.i("onExtension");
            }
        }));
    }

    @Override
    public boolean isDebug() {
        // Debug mode follows the app's debuggable flag, the same test LogUtil.init uses.
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
