/*
 * Sends account requests and routes each answer to a Contract callback. Token confirmation posts
 * to the token URL with the app and channel ids and an extension string, and returns a
 * GetTokenResult. Login and registration post encrypted to the base URL and return a
 * LoginInfoBean. Session-based actions add a sessionid parameter: user info is read as a
 * LoginInfoBean, while logout, phone binding and account deletion are answered as BaseDataV2. Each
 * request uses a fresh anonymous DataCallback, so calls share no state beyond the singleton
 * itself.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.DataCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.http.TwHttpRequestBuilder;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号：登录、注册、二次认证、注销、绑定手机、注销账号、用户信息
 */
public class AccessRepository {
    private static AccessRepository sInstance;

    /**
     * Lazy singleton. The method is synchronized so that concurrent first calls create only one
     * instance.
     */
    public static synchronized AccessRepository provide() {
        if (sInstance == null) {
            sInstance = new AccessRepository();
        }
        return sInstance;
    }

    /** 自有平台账号的二次认证 */
    public void loginConfirm(String userName, String sessionId, Contract.OnLoginConfirmCallback callback) {
        JSONObject extension = new JSONObject();
        try {
            // Builds the extension as {"openid":…, "sessionid":…, "platflag":"1"}. A JSONException
            // is swallowed, and the object is then sent as far as it was filled.
            extension.put("openid", userName).put("sessionid", sessionId).put("platflag", "1");
        } catch (JSONException ignored) {
        }
        getToken(extension.toString(), callback);
    }

    /** 渠道账号的二次认证，extension 为渠道登录结果 */
    public void loginChannelConfirm(String openId, String accessToken, String extension, Contract.OnLoginConfirmCallback callback) {
        getToken(extension, callback);
    }

    /**
     * Shared by both confirm paths. appID and channelID are read from TwBaseInfo's static fields
     * at the moment of the call.
     */
    private void getToken(String extension, final Contract.OnLoginConfirmCallback callback) {
        new DataCallback<GetTokenResult>(GetTokenResult.class) {
            @Override
            protected void onSuccess(GetTokenResult data) {
                callback.onLoginSuccess(data);
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callback.onLoginFail(code, msg, url, params, requestId);
            }
        }.send(TwHttpUtils.getInstance().postURL_GETTOKEN().addParams("appID", TwBaseInfo.gAppId)
                .addParams("channelID", TwBaseInfo.gChannelId).addParams("extension", extension));
    }

    /** 账号密码登录；32 位的密码视为已 MD5 */
    public void login(String userName, String password, Contract.OnLoginInfoCallback callback) {
        // A 32-character password, such as the hex text from MD5.getMD5String, is sent with type
        // 2; any other length is sent with type 1. The request is encrypted.
        loginInfo(TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", userName)
                .addParams("pwd", password).addParams("type", password.length() == 32 ? "2" : "1"), true, callback);
    }

    /** 一键注册，成功即登录 */
    public void register(String userName, String password, Contract.OnLoginInfoCallback callback) {
        // Unlike login, no type parameter is sent. Like login, the request is encrypted and the
        // answer is read as a LoginInfoBean.
        loginInfo(TwHttpUtils.getInstance().postBASE_URL().addDo("reg").addParams("uname", userName)
                .addParams("pwd", password), true, callback);
    }

    public void getUserInfo(String sessionId, Contract.OnLoginInfoCallback callback) {
        // Uses the same answer type as login, but the request goes out unencrypted.
        loginInfo(session("user_info", sessionId), false, callback);
    }

    public void sdkLogout(String sessionId, Contract.OnCommonCallback callback) {
        common(session("logout", sessionId), callback);
    }

    public void sendBindPhoneCode(String sessionId, String phone, Contract.OnCommonCallback callback) {
        common(session("bind_phone_code", sessionId).addParams("phone", phone), callback);
    }

    public void bindPhone(String sessionId, String phone, String code, Contract.OnCommonCallback callback) {
        common(session("bind_phone", sessionId).addParams("phone", phone).addParams("code", code), callback);
    }

    public void deleteAccount(String sessionId, Contract.OnCommonCallback callback) {
        common(session("delete_account", sessionId), callback);
    }

    /**
     * Builds a base-URL post with the action as its do value and the session id as sessionid;
     * callers add any further parameters.
     */
    private TwHttpRequestBuilder session(String action, String sessionId) {
        return TwHttpUtils.getInstance().postBASE_URL().addDo(action).addParams("sessionid", sessionId);
    }

    /**
     * encrypt is passed on to DataCallback.send. On failure, the URL and parameters are dropped,
     * and only the code, message and request id reach the caller.
     */
    private void loginInfo(TwHttpRequestBuilder builder, boolean encrypt, final Contract.OnLoginInfoCallback callback) {
        new DataCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onSuccess(LoginInfoBean data) {
                callback.onLoginInfo(data);
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callback.onDataNotAvailable(code, msg, requestId);
            }
        }.send(builder, encrypt);
    }

    /**
     * Sent unencrypted. On success, the BaseDataV2 answer is handed to the caller unchanged.
     */
    private void common(TwHttpRequestBuilder builder, final Contract.OnCommonCallback callback) {
        new DataCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            protected void onSuccess(BaseDataV2 data) {
                callback.onRequestSuccess(data);
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callback.onDataNotAvailable(code, msg, requestId);
            }
        }.send(builder);
    }
}
