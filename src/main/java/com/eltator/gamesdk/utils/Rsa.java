/*
 * Produces and checks SHA1withRSA signatures over the UTF-8 bytes of a string, with keys and
 * signatures passed as Base64 text through the package's Base64 helper. sign needs a PKCS#8
 * private key and doCheck the matching X.509 public key. Neither method throws: every failure is
 * printed and mapped to null or false.
 */
package com.eltator.gamesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 功能说明: 使用RSA私钥对字符串进行签名
 */
public class Rsa {
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * <p>
     * verify
     * </p>
     *
     * @param content   待校验的字符串
     * @param sign      签名
     * @param publicKey rsa公钥
     * @return 布尔
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            // Any failure ends in the catch and yields false, the same answer as a signature that
            // does not match. This covers a malformed key, bad Base64 or a badly encoded
            // signature.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * <p>
     * sign
     * </p>
     *
     * @param content    待签名的字符串
     * @param privateKey rsa私钥
     * @return 签名
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key must be Base64 of a PKCS#8 blob; on any failure the result is null, so
            // callers must check for it before using the signature.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
