// Stand-in for the XYSDK channel sign-in and billing SDK: the signed-in user handed to LoginCallbackListener.
package com.lorretra.xysdk;

public class GameUserInfo {
    private final String username;
    private final String timestamp;
    private final String sign;
    private final boolean realNameAuth;

    GameUserInfo(String username, String timestamp, String sign, boolean realNameAuth) {
        this.username = username;
        this.timestamp = timestamp;
        this.sign = sign;
        this.realNameAuth = realNameAuth;
    }

    public String getUsername() {
        return username;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public boolean isRealNameAuth() {
        return realNameAuth;
    }
}
