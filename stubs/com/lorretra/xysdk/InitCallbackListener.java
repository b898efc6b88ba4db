// Stand-in for the XYSDK channel sign-in and billing SDK: init result callback.
package com.lorretra.xysdk;

public interface InitCallbackListener {
    void onSDKInitFinished(int code, String msg);
}
