/*
 * Callback interfaces for the account repository: token confirmation, common BaseDataV2 requests,
 * and login or user info.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;

public interface Contract {

    /** 登录二次认证（获取 token） */
    interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult result);

        /**
         * Unlike the other failure hooks, this one also carries the request URL and the parameter
         * text.
         */
        void onLoginFail(int code, String state, String url, String params, String requestId);
    }

    /**
     * Used for logout, the phone code request, phone binding and account deletion.
     */
    interface OnCommonCallback {
        void onDataNotAvailable(int errorCode, String errorDes, String requestId);

        void onRequestSuccess(BaseDataV2 response);
    }

    /** 账号登录、注册与用户信息 */
    interface OnLoginInfoCallback {
        void onDataNotAvailable(int errorCode, String errorDes, String requestId);

        void onLoginInfo(LoginInfoBean response);
    }
}
