/*
 * Mutable record of a saved login: account, password, login type and remember flag. The remember
 * flag has a setter but no getter, so it can only be written here.
 */
package com.eltator.gamesdk.net.model;

/**
 * 本地保存的登录账号：u 账号，p 密码，s 是否记住密码
 */
public class LoginInfo {

    private String u;
    private String p;
    private String loginType;
    private boolean s;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setS(boolean s) {
        this.s = s;
    }
}
