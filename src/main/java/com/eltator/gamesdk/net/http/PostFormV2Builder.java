/*
 * Subclass of PostFormBuilder that only forwards its map to the parent constructor.
 */
package com.eltator.gamesdk.net.http;

import java.util.Map;

/**
 * 以新版公共参数开始的表单请求
 */
public class PostFormV2Builder extends PostFormBuilder {

    public PostFormV2Builder(Map<String, String> p) {
        super(p);
    }
}
