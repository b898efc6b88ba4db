// Stand-in for the XYSDK channel sign-in and billing SDK: login and logout result callback.
package com.lorretra.xysdk;

public interface LoginCallbackListener {
    void onLogin(int code, GameUserInfo gameUserInfo);

    void onLogout(int code, String msg);
}
