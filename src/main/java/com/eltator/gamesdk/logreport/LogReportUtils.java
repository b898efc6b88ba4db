/*
 * Sends analytics events to the server's data endpoint: each public report method builds a small
 * JSONObject and passes it through onReport into post, which adds the event name and the
 * URL-encoded JSON text to a form request and runs it asynchronously. Lifecycle hooks all share
 * the event name "lifecycle" and differ only in their state and detail fields. Failures are only
 * logged, whether they are thrown while the request is built or reported by the callback, so
 * callers never see an error. The shared singleton holds no state of its own.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpRequestBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * 日志上报：每个事件的事件名与 JSON 数据（URL 编码后）发到 DATAS_URL
 */
public class LogReportUtils {
    private static LogReportUtils sInstance;

    /**
     * Created on first use; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized LogReportUtils getDefault() {
        if (sInstance == null) {
            sInstance = new LogReportUtils();
        }
        return sInstance;
    }

    /**
     * 应用启动时调用；此时公共参数（gContext、appId、appKey）尚未就绪，不上报
     */
    public void initLogReport(Application application) {
    }

    /**
     * A null params object is sent as the literal "{}", so the data field always carries a JSON
     * object.
     */
    public void onReport(String action, JSONObject params) {
        post(action, params == null ? "{}" : params.toString());
    }

    public void onIntervalReport(String action) {
        onIntervalReport(action, null);
    }

    /**
     * Interval reports take the same path as ordinary reports: they are sent at once through
     * onReport, with no timer or batching.
     */
    public void onIntervalReport(String action, JSONObject params) {
        onReport(action, params);
    }

    public void onLoginResult(String userName, String userId) {
        onReport("login", event("uname", userName, "uid", userId));
    }

    public void onRetainedReport(String userName, String userId) {
        onReport("retained", event("uname", userName, "uid", userId));
    }

    /**
     * Produces {type, code, msg, url, params}. A null msg, url or params leaves that key out,
     * because JSONObject.put removes a key when given a null value.
     */
    public void onLoginErrorReport(int type, int code, String msg, String url, String params) {
        JSONObject data = event("type", type, "code", code);
        put(data, "msg", msg);
        put(data, "url", url);
        onReport("login_error", put(data, "params", params));
    }

    public void onLogoutResult() {
        onReport("logout", null);
    }

    public void onRealNameSuccess() {
        onReport("real_name", null);
    }

    public void doPayErrorReport(String title, String orderId, String msg) {
        onReport("pay_error", put(event("title", title, "order_id", orderId), "msg", msg));
    }

    /**
     * The activity argument is not used. data must be non-null, or getDataType() throws before
     * anything is sent.
     */
    public void submitExtendData(Activity activity, TWUserExtraData data) {
        JSONObject role = event("data_type", data.getDataType(), "user_id", data.getUserID());
        put(role, "role_id", data.getRoleID());
        put(role, "role_name", data.getRoleName());
        put(role, "role_level", data.getRoleLevel());
        put(role, "server_id", data.getServerID());
        onReport("role", put(role, "server_name", data.getServerName()));
    }

    /**
     * The detail is the activity's fully qualified class name; savedInstanceState is ignored.
     */
    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
        lifecycle("create", activity.getClass().getName());
    }

    public void onResumeReport() {
        lifecycle("resume", null);
    }

    public void onNewIntentReport(Intent intent) {
        // String.valueOf turns a null intent into the text "null" instead of throwing.
        lifecycle("new_intent", String.valueOf(intent));
    }

    public void onPauseReport() {
        lifecycle("pause", null);
    }

    public void onStopReport() {
        lifecycle("stop", null);
    }

    public void onDestroyReport() {
        lifecycle("destroy", null);
    }

    public void onRestartReport() {
        lifecycle("restart", null);
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        // Only the orientation number goes into the detail, for example "orientation 2"; newConfig
        // must be non-null.
        lifecycle("configuration_changed", "orientation " + newConfig.orientation);
    }

    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        // Example: requestCode 7, permissions [a] and grants [0] give "7 [a] [0]"; Arrays.toString
        // renders a null array as "null".
        lifecycle("permissions_result", requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        lifecycle("save_instance_state", null);
    }

    /**
     * A null detail leaves the detail key out of the JSON, so resume and pause events carry only
     * state.
     */
    private void lifecycle(String state, String detail) {
        onIntervalReport("lifecycle", event("state", state, "detail", detail));
    }

    /**
     * Builds a two-key object; a null value skips its key instead of failing.
     */
    private static JSONObject event(String k1, Object v1, String k2, Object v2) {
        return put(put(new JSONObject(), k1, v1), k2, v2);
    }

    /**
     * Swallows JSONException, which org.json raises for invalid input such as a NaN or infinite
     * number, so such a field is silently dropped. Returns the same object so calls can be
     * chained.
     */
    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
        return object;
    }

    /**
     * 上报请求：事件名与 URL 编码后的 JSON 数据发到 DATAS_URL
     */
    public static TwHttpRequestBuilder reportRequest(String event, String data) throws UnsupportedEncodingException {
        // The data value is URL-encoded with UTF-8 here, before it reaches the builder. The
        // builder also gets do=report and the event, and the caller calls build(). UTF-8 is always
        // supported, so the declared exception does not occur in practice.
        return TwHttpUtils.getInstance().postDATAS_URL().addDo("report").addParams("event", event)
                .addParams("data", URLEncoder.encode(data, "UTF-8"));
    }

    private void post(final String event, String data) {
        try {
            // The response body is only logged at info level; nothing is returned to the caller.
            reportRequest(event, data).build().execute(new CommomCallBack() {
                        @Override
                        public void onFailure(int ret, String reas) {
                            LogUtil.e("report " + event + " failed: " + ret + " " + reas);
                        }

                        @Override
                        public void onSucceed(String data, String url, TwHttpRequest twHttpRequest) {
                            LogUtil.i("report " + event + ": " + data);
                        }
                    });
        } catch (Exception e) {
            // Catches anything thrown while building or starting the request, so a reporting
            // failure never reaches the lifecycle hook that triggered it.
            LogUtil.e("report " + event + " failed: " + e);
        }
    }
}
