/*
 * Login state holder. clear() returns the state to 0 and drops the data map.
 */
package com.evnelix.egretapp.struct;

import java.util.HashMap;

/**
 * 登录状态: 0 未登录, 1 登录中, 2 已登录
 */
public class LoginData {
    public int loginState = 0;
    public HashMap<String, Object> data;

    public void clear() {
        loginState = 0;
        data = null;
    }
}
