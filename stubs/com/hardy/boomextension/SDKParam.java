// Stand-in for the Boom analytics extension's SDKParam: the ids every Boom event carries.
package com.hardy.boomextension;

public class SDKParam {
    final String platform;
    final String gameId;
    final String agentId;
    final String siteId;
    final String channelId;
    final String sdkVersion;

    public SDKParam(String platform, String gameId, String agentId, String siteId, String channelId, String sdkVersion) {
        this.platform = platform;
        this.gameId = gameId;
        this.agentId = agentId;
        this.siteId = siteId;
        this.channelId = channelId;
        this.sdkVersion = sdkVersion;
    }
}
