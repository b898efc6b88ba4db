/*
 * Routes the two-argument error callback to the four-argument form, so a subclass handles every
 * failure in one method; the short form passes empty url and params.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;

import java.lang.reflect.Type;

/**
 * 失败统一交给 onError(ret, msg, url, params)
 */
public abstract class BaseCallback<T extends BaseData> extends Callback<T> {

    public BaseCallback(Type mType) {
        super(mType);
    }

    public abstract void onError(int ret, String msg, String url, String params);

    @Override
    public void onError(int ret, String msg) {
        onError(ret, msg, "", "");
    }
}
