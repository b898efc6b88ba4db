/*
 * Turns the HTTP layer's Callback into a repository callback with one success hook and one failure
 * hook. send builds a RequestCall from the builder, sets its encrypt flag and runs it with this
 * object as the callback. onError later reads that stored call to report the request's URL,
 * parameter text and request_id. onSucceed keeps the raw answer text before handing off to the
 * superclass, onNext forwards the parsed data to onSuccess, and onErrorData passes nonzero
 * business error codes to the shared listener. sendForData is a shortcut that reduces the answer
 * to its data text.
 */
package com.eltator.gamesdk.data.source;

import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.RequestCall;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpRequestBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.google.gson.JsonElement;

/**
 * 仓库请求的回调：成功交给 onSuccess；网络、解析和服务端的失败都交给 onFail，带上码、信息、地址、参数和请求 ID；
 * 服务端给出的业务错误码另交给 TwHttpUtils 的业务错误码监听
 */
public abstract class DataCallback<T extends BaseData> extends Callback<T> {

    /** data 为任意 JSON 的应答 */
    public static class JsonResult extends BaseData {
        private JsonElement data;

        /** data 为字符串时原样给出，否则为其 JSON 文本 */
        public String getDataString() {
            // A JSON string "abc" yields abc without quotes, and an object {"a":1} yields the text
            // {"a":1}. A missing data field or a JSON null yields an empty string.
            return data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
    }

    /**
     * Set by send and read by onError, so send must run before any error can be reported.
     */
    private RequestCall mCall;
    /** 服务端应答原文 */
    protected String mAnswer;

    public DataCallback(Class<T> type) {
        super(type);
    }

    /** 应答 data 的文本交给 callBack */
    public static void sendForData(TwHttpRequestBuilder builder, final Contract.GetDataJsonCallBack callBack) {
        new DataCallback<JsonResult>(JsonResult.class) {
            @Override
            protected void onSuccess(JsonResult result) {
                callBack.onSuccess(result.getDataString());
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        }.send(builder);
    }

    public void send(TwHttpRequestBuilder builder) {
        send(builder, false);
    }

    /** encrypt 为 true 时请求体与应答加密传输 */
    public void send(TwHttpRequestBuilder builder, boolean encrypt) {
        // The builder is turned into a call first, because the encrypt flag is set on the built
        // request's paramsBean, not on the builder.
        mCall = builder.build();
        mCall.getTwHttpRequest().paramsBean.setEncrypt(encrypt);
        mCall.execute(this);
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFail(int code, String msg, String url, String params, String requestId);

    @Override
    public void onSucceed(String data, String url, TwHttpRequest twHttpRequest) {
        // Stored before handing off to the superclass, so the text is already set before any
        // callback the superclass triggers from this answer; requestInit passes it on.
        mAnswer = data;
        super.onSucceed(data, url, twHttpRequest);
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(int ret, String msg) {
        TwHttpRequest request = mCall.getTwHttpRequest();
        // The URL, the raw parameter text and request_id all come from the call that send stored.
        onFail(ret, msg, request.url, request.mParameters, request.params.get("request_id"));
    }

    @Override
    public void onErrorData(T result) {
        TwHttpUtils.OnBusinessErrorCodeListener listener = TwHttpUtils.getInstance().getOnBusinessErrorCodeListener();
        // Error 0 counts as no business error, so the listener hears only nonzero codes. This
        // method does not call onFail.
        if (listener != null && result.getError() != 0) {
            listener.onErrorCodeNotice(result.getError(), result.getMsg());
        }
    }
}
