// Stand-in for the XYSDK channel sign-in and billing SDK: pay result callback (202 paid, 204 cancelled, else failed).
package com.lorretra.xysdk;

public interface PayCallbackListener {
    void onPayFinished(int code);
}
