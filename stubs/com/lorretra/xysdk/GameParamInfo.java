// Stand-in for the XYSDK channel sign-in and billing SDK: the game's app id and secret given to initSDK.
package com.lorretra.xysdk;

public class GameParamInfo {
    String appid;
    String appsecret;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }
}
