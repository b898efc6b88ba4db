/*
 * Single callback for a successful channel account deletion, given the activity.
 */
package com.eltator.game.sdk;

import android.app.Activity;

/**
 * 渠道账号注销结果监听
 */
public interface TwChannelAccountHandleListener {

    void onAccountDeleteSuccess(Activity activity);
}
