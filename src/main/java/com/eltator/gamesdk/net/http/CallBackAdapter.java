/*
 * Gives Callback an empty onError, so that subclasses only have to implement onNext.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;

import java.lang.reflect.Type;

public abstract class  CallBackAdapter<T extends BaseData> extends Callback<T> {
    public CallBackAdapter(Type mType) {
        super(mType);
    }
    @Override
    public   void  onError(int ret, String msg) {

    }
}
