/*
 * Keeps the current login response in memory and offers null-safe reads of its session id, user
 * name and phone-binding flag. Setting a null bean clears the session, after which the getters
 * return "" or 0.
 */
package com.eltator.gamesdk.model.vo;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * 当前登录会话（进程内），由登录应答设置，注销时置空
 */
public class Session {

    private LoginInfoBean infoBean;

    public LoginInfoBean getInfoBean() {
        return infoBean;
    }

    /**
     * @param context 调用方的上下文，会话只保存在内存中
     * @param infoBean 登录应答，null 表示清除会话
     */
    public void setInfoBean(Context context, LoginInfoBean infoBean) {
        // The context is not used; the reference is stored as given.
        this.infoBean = infoBean;
    }

    /**
     * 未登录时返回""
     */
    public String getSessionid() {
        if (infoBean == null || infoBean.getSessionId() == null) {
            return "";
        }
        return infoBean.getSessionId();
    }

    /**
     * 未登录时返回""
     */
    public String getUname() {
        if (infoBean == null || infoBean.getData() == null || infoBean.getData().getUname() == null) {
            return "";
        }
        return infoBean.getData().getUname();
    }

    /**
     * 1 表示已绑定手机号
     */
    public int getBindPhone() {
        if (infoBean == null || infoBean.getData() == null) {
            return 0;
        }
        // Returns 0, meaning unbound, when there is no login data.
        return infoBean.getData().getBindPhone();
    }
}
