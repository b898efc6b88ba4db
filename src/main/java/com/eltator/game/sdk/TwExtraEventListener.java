/*
 * Generic event channel: a function name plus a Bundle of arguments.
 */
package com.eltator.game.sdk;

import android.os.Bundle;

/**
 * 接收SDK的额外事件
 */
public interface TwExtraEventListener {

    void onEvent(String function, Bundle args);
}
