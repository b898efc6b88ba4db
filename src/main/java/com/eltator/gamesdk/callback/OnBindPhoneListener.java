/*
 * Callback that reports the outcome of binding a phone number as a code and a message.
 */
package com.eltator.gamesdk.callback;

/**
 * 绑定手机号结果回调
 */
public interface OnBindPhoneListener {

    void bindPhone(int code, String message);
}
