/*
 * Handles responses to HTTP requests. onSucceed parses the raw body with the Type given at
 * construction, then calls onNext when ret is 1 and otherwise calls onError and both onErrorData
 * hooks. A transport failure passed to onFailure is reported as a net_analysis_error event. A
 * parse exception, or an exception thrown by a handler, is also reported as that event and as
 * error -306. A response with error -7 also starts a re-login with the account and password saved
 * in SPUtils, followed by a token request signed with the app key. Both of these extra calls run
 * through TwHttpUtils and have empty onError handlers.
 */
package com.eltator.gamesdk.net.http;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWEncryptUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class Callback<T extends BaseData> extends CommomCallBack {

    /**
     * onSucceed passes this to JsonUtils.fromJson to build the response object, so it should
     * describe T.
     */
    private final Type mType;

    public Callback(Type mType) {
        this.mType = mType;
    }

    public Type getmType() {
        return mType;
    }

    /**
     * 请求网络失败调用
     *
     * @param ret
     * @param msg
     */
    public abstract void onError(int ret, String msg);

    /**
     * Empty hook. It runs after onError when ret is not 1 or when an exception is caught, and it
     * receives the request url and the flattened parameter string.
     */
    public void onErrorData(int ret, String msg, String url, String param) {

    }

    /**
     * Empty hook that receives the whole parsed result when ret is not 1. It is not called when
     * parsing fails.
     */
    public void onErrorData(T result) {

    }

    /**
     * 请求网络失败调用
     *
     * @param ret
     * @param reas
     */
    @Override
    public void onFailure(int ret, String reas) {
        // The subclass hook runs before the Boom event, so an exception thrown in onError means
        // the event is never sent.
        onError(ret, reas);
        Boom.create("net_analysis_error").message(reas).put("ret", ret).status(false).endEvent();
    }


    /**
     * 请求网络成功调用
     *
     * @param data
     */
    public abstract void onNext(T data);

    /**
     * Returns the full stack trace as text; onSucceed uses it as the Boom event message.
     */
    public static String getExceptionText(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Builds the JSON extension string for the token request, and platflag is always "1". If a put
     * throws, the exception is printed and the JSON built so far is returned.
     */
    private String getEltatorLoginParam(String userName, String sessionId, String deviceid, String agentId, String siteId) {
        JSONObject object = new JSONObject();
        try {
            object.put("openid", userName);
            object.put("sessionid", sessionId);
            object.put("uuid", deviceid);
            object.put("agent_id", agentId);
            object.put("site_id", siteId);
            object.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    // Logs in again with the saved account when the session has expired
    private void loginBack() {
        String account = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_account", "");
        String password = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_password", "");
        // a 32-character password is already an MD5 hash
        int type = password.length() == 32 ? 2 : 1;
        TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", account).addParams("pwd", password)
                .addParams("type", "" + type).build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            public void onError(int ret, String msg, String url, String params) {

            }

            @Override
            public void onNext(LoginInfoBean loginInfoBean) {
                // Only errorCode 0 counts as a successful re-login; any other result is dropped
                // without a message.
                if (loginInfoBean.getErrorCode() == 0) {
                    ToastUtils.toastShow(TwBaseInfo.gContext, "已重新登录链接");
                    // The session is stored first because onLoginResult reads the user name and
                    // session id back from gSessionObj.
                    TwBaseInfo.gSessionObj.setInfoBean(TwBaseInfo.gContext, loginInfoBean);
                    Callback.this.onLoginResult(loginInfoBean);
                }
            }
        });
    }

    private void onLoginResult(LoginInfoBean results) {
        String agentId = CommonFunctionUtils.getAgentId(TwBaseInfo.gContext);
        String siteId = CommonFunctionUtils.getSiteId(TwBaseInfo.gContext);
        String deviceParams = Util.getDeviceParams(TwBaseInfo.gContext);
        String eltatorLoginParam = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(),
                TwBaseInfo.gSessionObj.getSessionid(), deviceParams, agentId, siteId);
        String gChannelId = TwBaseInfo.gChannelId;
        String appId = "" + TwBaseInfo.gAppId;
        // The signature is the lower-case MD5 of the key=value pairs joined with no separators,
        // followed by the app key. For example, appID 5 and channelID c hash
        // "appID=5channelID=cextension=" + json + appKey.
        String sign = TWEncryptUtils.md5("appID=" + appId + "channelID=" + gChannelId + "extension=" + eltatorLoginParam
                + TwBaseInfo.gAppKey).toLowerCase();
        TwHttpUtils.getInstance().postURL_GETTOKEN().addParams("appID", "" + TwBaseInfo.gAppId)
                .addParams("channelID", gChannelId).addParams("extension", eltatorLoginParam).addParams("sign", sign)
                .build().execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
            @Override
            public void onError(int ret, String msg, String url, String params) {

            }

            @Override
            public void onNext(GetTokenResult getTokenResult) {
                getTokenResult.getErrorCode();
            }
        });
    }

    @Override
    public void onSucceed(String data, String url, TwHttpRequest twHttpRequest) {

        try {
            T mResult = JsonUtils.fromJson(data, mType);
            // The loading dialog is closed once parsing returns and before any handler runs; if
            // fromJson throws, this line is skipped.
            RequestLoadingDialog.cancelDialogForLoading();

            // A null parse result is reported as -306 with the url, and onErrorData is not called.
            if (mResult == null) {
                onError(-306, "数据解析失败, url = " + url);
            } else {
                // ret 1 is the only success value.
                if (mResult.getRet() == 1) {
                    onNext(mResult);
                } else {
                    // The re-login runs asynchronously, and the error hooks below still fire for
                    // this response.
                    if (mResult.getError() == -7) {
                        loginBack();
                    }
                    // The order of calls is onError, then onErrorData with url and params, then
                    // onErrorData with the result.
                    onError(mResult.getRet(), mResult.getMsg());
                    onErrorData(mResult.getRet(), mResult.getMsg(), url, twHttpRequest.mParameters);
                    onErrorData(mResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches exceptions thrown from onNext or onError. The do value is appended
            // when present, for example "请求数据失败:<message>;login".
            onError(-306, "请求数据失败:" + e.getMessage() + ";"
                    + (twHttpRequest.params.containsKey("do") ? twHttpRequest.params.get("do") : ""));

            onErrorData(-306, "请求数据失败:" + e.getMessage(), url, twHttpRequest.mParameters);

            // The event records the stack trace, the raw response, the parameter string and the
            // url.
            Boom.create("net_analysis_error")
                    .message(getExceptionText(e))
                    .put("parameters", twHttpRequest.mParameters)
                    .put("data", data)
                    .status(false)
                    .put("url", url)
                    .endEvent();
        }


    }


}
