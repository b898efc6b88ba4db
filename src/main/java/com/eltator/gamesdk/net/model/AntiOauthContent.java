/*
 * Title and content of a prompt returned by the server, with read-only getters.
 */
package com.eltator.gamesdk.net.model;

/**
 * 防沉迷限制下单时服务器返回的提示内容
 */
public class AntiOauthContent {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
