/*
 * Base64 via java.util.Base64: encoding uses the standard alphabet with padding, and decoding uses
 * the MIME decoder, which skips line breaks and other non-alphabet characters.
 */
package com.eltator.gamesdk.utils;

/**
 * Base64 编解码（标准字母表，解码时忽略换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
