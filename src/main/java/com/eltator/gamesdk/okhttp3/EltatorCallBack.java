package com.eltator.gamesdk.okhttp3;

/**
 * 异步请求结果（在主线程回调）
 */
public interface EltatorCallBack {

    /** 请求失败，code 为 HTTP 状态码，连接失败时为 -1 */
    void onFail(Exception e, int code);

    /** 紧随 onFail(e, code)，供界面提示失败 */
    void onFailShowOnUi(Exception e, int code);

    /** 请求被取消 */
    void onFail(Exception e);

    /**
     * Receives the whole response body as text.
     */
    void onResponse(String body);
}
