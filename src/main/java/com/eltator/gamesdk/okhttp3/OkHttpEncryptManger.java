/*
 * Encrypting variant of the HTTP manager. It overrides the request-building and body-reading
 * hooks, so each outgoing body is encrypted and marked with the header Encrypt: 1, and each
 * response body read through readBody is decrypted. The parent's sending and callback logic stays
 * unchanged.
 */
package com.eltator.gamesdk.okhttp3;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.mrljdx.security.SecurityUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 加密请求：请求体与应答体都用 AES 加密（密钥取 MD5(appKey) 的前 16 位，IV 取后 16 位），头 Encrypt: 1 标明
 */
public class OkHttpEncryptManger extends OkHttpManger {
    private static OkHttpEncryptManger mInstance;

    public static synchronized OkHttpEncryptManger getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpEncryptManger();
        }
        return mInstance;
    }

    /** mode 0 加密，1 解密 */
    private static String crypt(String text, int mode) {
        // The digest of the app key is split, with the first 16 characters as the key and the rest
        // as the IV, so gAppKey must be set before any request.
        String key = MD5.getMD5String(TwBaseInfo.gAppKey);
        return SecurityUtils.nativeAesStandard(text, key.substring(0, 16), key.substring(16), mode);
    }

    @Override
    protected Request newRequest(String url, int method, String body) {
        // A null body is encrypted as the empty string. The parent ignores the body for GET
        // requests.
        return super.newRequest(url, method, crypt(body == null ? "" : body, 0))
                .newBuilder().header("Encrypt", "1").build();
    }

    @Override
    protected String readBody(Response response) throws IOException {
        return crypt(super.readBody(response), 1);
    }
}
