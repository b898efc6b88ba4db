/*
 * Mutable user record combining the numeric and SDK-side ids, name, token, extension text, a
 * success flag and cancel-reset fields. sdkUserName can be set but not read. The two cancel-reset
 * fields can be read but not set, so nothing in this class changes them after construction.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录认证后的用户信息，回调给游戏
 */
public class TwUser {

    private int userID;
    private String username;
    private String token;
    private String sdkUserID;
    private String sdkUserName;
    private String extension;
    private boolean suc;
    /**
     * These snake-case names differ from the camel-case fields in LoginInfoBean.Data, so values
     * must be copied between the two by hand.
     */
    private int cancel_reset_login;
    private String cancel_reset_msg;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getCancel_reset_login() {
        return cancel_reset_login;
    }

    public String getCancel_reset_msg() {
        return cancel_reset_msg;
    }
}
