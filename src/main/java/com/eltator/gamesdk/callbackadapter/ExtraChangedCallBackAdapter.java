/*
 * Abstract receiver for state changes, each delivered as a state code, a message and a Bundle.
 */
package com.eltator.gamesdk.callbackadapter;

import android.os.Bundle;

/**
 * 接收TwAPI.extraChanged转发的状态变化
 */
public abstract class ExtraChangedCallBackAdapter {

    public abstract void onExtraChanged(int state, String msg, Bundle data);
}
