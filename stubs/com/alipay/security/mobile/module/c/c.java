// Stands in for the background task of the bundled Alipay security module (outside payment SDK):
// runs the log upload of b off the caller's thread.
package com.alipay.security.mobile.module.c;

import org.json.JSONException;

final class c implements Runnable {

    private final b a;

    c(b logUploader) {
        a = logUploader;
    }

    @Override
    public void run() {
        try {
            a.b();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
