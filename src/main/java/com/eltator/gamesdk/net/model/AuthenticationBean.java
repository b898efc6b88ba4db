/*
 * Mutable holder for a verification code and an age, each with a getter and setter; both default
 * to 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * 实名认证状态：code 1 已认证，0 未认证；age 用于区分未成年
 */
public class AuthenticationBean {

    private int code;
    private int age;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
