/*
 * Builds GET requests. The setters store url, tag, params, headers and loading-dialog settings in
 * the inherited fields and each returns this for chaining. build() appends every param to the URL
 * as a query string and wraps the result in a GetRequest. The loading message keeps its fixed
 * default unless the three-argument dialog setter replaces it. Maps created here are
 * LinkedHashMaps, so params keep insertion order.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求：参数拼在地址后
 */
public class GetBuilder extends TwHttpRequestBuilder {

    private String msg = "加载中...";

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // Replaces the whole map by reference; later addParams calls write into that same map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addDo(String k) {
        // Calling it again overwrites the earlier value, because map keys are unique.
        return addParams("do", k);
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public GetBuilder addMapParams(Map<String, String> parms) {
        // A null parms map throws NullPointerException.
        for (Map.Entry<String, String> entry : parms.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
        return this;
    }

    @Override
    public GetBuilder removeParams(String key) {
        if (params != null) {
            params.remove(key);
        }
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public GetBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public GetBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg) {
        // Stores the message first, then delegates the flag and activity to the two-argument form.
        this.msg = msg;
        return isShowprogressDia(isShowprogressDia, mActivity);
    }

    @Override
    public RequestCall build() {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        // url must be set before build. Example: base X with {do=report, event=x} becomes
        // X?do=report&event=x, with each value percent-encoded by appendQueryParameter.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // The params map is passed along even though it is already encoded into the URL, and the
        // body argument is null.
        GetRequest request = new GetRequest(builder.build().toString(), tag, params, null, headers);
        request.paramsBean.setShowprogressDia(isShowprogressDia);
        request.paramsBean.setmActivity(mActivity);
        request.paramsBean.setDiaMsg(msg);
        return request.build();
    }
}
