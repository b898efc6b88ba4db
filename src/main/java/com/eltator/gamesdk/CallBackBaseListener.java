/*
 * Base for callbacks that deliver Messages to onMessage, either queued on the looper of the thread
 * that built the listener or, when that thread had no looper, run inline on the calling thread.
 */
package com.eltator.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class CallBackBaseListener {

    private static final String TAG = "TwCallBackBaseListener";

    private Handler handler;

    /**
     * Handler() binds to the current thread's Looper and fails without one, so this check keeps
     * construction working on threads that have no looper.
     */
    public CallBackBaseListener() {
        // deliver on the creating thread's looper when there is one
        if (Looper.myLooper() != null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    onMessage(msg);
                }
            };
        }
    }

    public void sendWhat(int what) {
        Message message = Message.obtain();
        message.what = what;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        } else {
            onMessage(message);
        }
    }

    public abstract void onMessage(Message msg);

    public void postMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            onMessage(msg);
        }
    }
}
