/*
 * Holds one assembled request and turns it into a RequestCall using the chosen method. The
 * five-argument constructor creates a new empty ParamsBean. The bean constructor copies the bean's
 * url, tag, params, body and headers, then replaces that new bean with the one it was given.
 */
package com.eltator.gamesdk.net.http;

import java.util.Map;

/**
 * 一次已组装好的请求：地址、参数、请求体与加载框设置
 */
public class TwHttpRequest {
    public String url;
    protected Object tag;
    public Map<String, String> params;
    public String mParameters;
    protected Map<String, String> headers;
    public ParamsBean paramsBean;
    /**
     * Stays 0 until setMethod is called; the value goes unchanged into RequestCall.
     */
    private int method;

    public TwHttpRequest(String url, Object tag, Map<String, String> params, String parameters, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.mParameters = parameters;
        this.headers = headers;
        this.paramsBean = new ParamsBean();
    }

    public TwHttpRequest(ParamsBean paramsBean) {
        this(paramsBean.getUrl(), paramsBean.getTag(), paramsBean.getParams(), paramsBean.getmParameters(), paramsBean.getHeaders());
        this.paramsBean = paramsBean;
    }

    public TwHttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
