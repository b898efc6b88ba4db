// Stands in for the log uploader of the bundled Alipay security module (outside payment SDK):
// the caller of b supplies it and it answers whether the upload succeeded.
package com.alipay.security.mobile.module.http.v2;

public interface a {

    /**
     * Uploads one packed log; true when the upload succeeded.
     */
    boolean a(String filePkg);
}
