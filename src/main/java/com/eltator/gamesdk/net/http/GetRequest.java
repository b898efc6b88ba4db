/*
 * Describes a GET request. build wraps the request in a RequestCall that uses
 * OkHttpManger.GetMethod.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.okhttp3.OkHttpManger;

import java.util.Map;

public class GetRequest extends TwHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> params, String parameters, Map<String, String> headers) {
        super(url, tag, params, parameters, headers);
    }

    @Override
    public RequestCall build() {
        return new RequestCall(this, OkHttpManger.GetMethod);
    }
}
