/*
 * Defines the fluent builder contract: each setter returns the builder and writes the shared
 * protected fields, and build() turns them into a RequestCall. All fields are null until set, so
 * implementations must create maps lazily and handle a missing url themselves.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * 请求构建器的公共字段与方法
 */
public abstract class TwHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected Activity mActivity;
    protected boolean isShowprogressDia;

    public abstract TwHttpRequestBuilder url(String url);

    public abstract TwHttpRequestBuilder tag(Object tag);

    public abstract TwHttpRequestBuilder params(Map<String, String> params);

    /**
     * In GetBuilder this adds the param named do, which LogReportUtils sets to report.
     */
    public abstract TwHttpRequestBuilder addDo(String k);

    public abstract TwHttpRequestBuilder addParams(String key, String val);

    public abstract TwHttpRequestBuilder addMapParams(Map<String, String> parms);

    public abstract TwHttpRequestBuilder removeParams(String key);

    public abstract TwHttpRequestBuilder headers(Map<String, String> headers);

    public abstract TwHttpRequestBuilder addHeader(String key, String val);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity);

    public abstract TwHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg);

    public abstract RequestCall build();
}
