/*
 * Holds a Session and a code string. Both are set once in the constructor, and afterwards they are
 * only read through the getters.
 */
package com.eltator.gamesdk.model.dto;

import com.eltator.gamesdk.model.vo.Session;

public class LoginPhoneParam {

    private String code;
    private Session session;

    public LoginPhoneParam(Session session, String code) {
        this.session = session;
        this.code = code;
    }
    public String getCode() {
        return code;
    }

    public Session getSession() {
        return session;
    }
}
