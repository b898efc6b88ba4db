/*
 * Token response: status fields, a session id, and user info nested under data. Callers must
 * null-check data before reading userInfo.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录二次认证（获取token）的应答
 */
public class GetTokenResult extends BaseData {

    private String sessionId;
    private Data data;

    public String getSessionId() {
        return sessionId;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private TwUser userInfo;

        public TwUser getUserInfo() {
            return userInfo;
        }
    }
}
