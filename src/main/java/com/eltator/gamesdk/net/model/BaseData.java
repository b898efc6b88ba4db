/*
 * Common fields shared by the response models that extend it: status, message, business error code
 * and request id, each exposed only through a getter.
 */
package com.eltator.gamesdk.net.model;

/**
 * 服务器应答的公共部分：ret为1表示成功，error为业务错误码（-7为会话失效）
 */
public class BaseData {

    private int ret;
    private String msg;
    private int error;
    private String requestId;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getError() {
        return error;
    }

    /**
     * 与getError()相同的业务错误码，0表示无错误
     */
    public int getErrorCode() {
        return error;
    }

    public String getRequestId() {
        return requestId;
    }
}
