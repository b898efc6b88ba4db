/*
 * Encrypts a string with the embedded public key, rebuilding the key and the cipher on every call.
 */
package com.eltator.gamesdk.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用 SDK 自带的 RSA 公钥（1024 位，X.509）加密上报数据；服务端持有对应私钥
 */
public class TWRSAUtils {

    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC70D8aVmH9KcxKEq0g4076Yys/h7CPXwaZyitiMT8txJO+ae4U5IYaUtcjdctLOWpsum5fB1V6Y0+72iZ4ppoIfx1NdNI5Q8CmRiZXazpYKszJ8E2ifOkNbwjJxIUXIKC6utVW5XJOBzNhzvfq0vGsHz9+0Vu3ILQKNb9rRFJlfQIDAQAB";

    /**
     * 加密 UTF-8 文本：RSA/ECB/PKCS1Padding，每 117 字节一段，各段密文（128 字节）依次拼接后 Base64
     */
    public static String encryptWithDefault(String text) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Chunking counts UTF-8 bytes, not characters, so a multi-byte character may be split
        // across two blocks.
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is encrypted as its own block, and doFinal resets the cipher so the same
        // instance can serve every chunk; for example, 300 bytes split into 117, 117 and 66,
        // giving three blocks.
        for (int offset = 0; offset < data.length; offset += 117) {
            out.write(cipher.doFinal(data, offset, Math.min(117, data.length - offset)));
        }
        return Base64.encode(out.toByteArray());
    }
}
