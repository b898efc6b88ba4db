/*
 * Subclasses must handle failure and success. onAfter forwards straight to onSucceed, and the UI
 * failure hook does nothing unless overridden.
 */
package com.eltator.gamesdk.net.http;

/**
 * 请求结果的基础回调：失败、界面上的失败提示与成功后的数据
 */
public abstract class CommomCallBack {

    public String requestId;

    public abstract void onFailure(int ret, String reas);

    public void onFailShowOnUi(int ret, String reas) {
    }

    public void onAfter(String data, String url, TwHttpRequest twHttpRequest) {
        onSucceed(data, url, twHttpRequest);
    }

    public abstract void onSucceed(String data, String url, TwHttpRequest twHttpRequest);
}
