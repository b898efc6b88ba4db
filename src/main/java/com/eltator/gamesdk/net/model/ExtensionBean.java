/*
 * Immutable pair of a channel id and a message, both fixed in the constructor; either may be null.
 */
package com.eltator.gamesdk.net.model;

/**
 * 结果码36时回调给游戏的扩展信息
 */
public class ExtensionBean {

    private final String channelId;
    private final String message;

    public ExtensionBean(String channelId, String message) {
        this.channelId = channelId;
        this.message = message;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getMessage() {
        return message;
    }
}
