/*
 * Provides MD5 hashing of text by delegating to MD5.getMD5String.
 */
package com.eltator.gamesdk.utils;

import com.eltator.gamesdk.internal.MD5;

public class TWEncryptUtils {

    /**
     * @return 32 位小写十六进制 MD5
     */
    public static String md5(String text) {
        return MD5.getMD5String(text);
    }
}
