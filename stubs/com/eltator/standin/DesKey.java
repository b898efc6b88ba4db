// Stands in for the private RSA key the SDK's server holds for the "des_data" common param
// (TwBaseInfo.gDes, made by TWRSAUtils.encryptWithDefault with the matching public key).
package com.eltator.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class DesKey {

    /** PKCS#8, Base64; pair of TWRSAUtils' public key (RSA 1024). */
    static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALvQPxpWYf0pzEoSrSDjTvpjKz+HsI9fBpnKK2IxPy3Ek75p7hTkhhpS1yN1y0s5amy6bl8HVXpjT7vaJnimmgh/HU100jlDwKZGJldrOlgqzMnwTaJ86Q1vCMnEhRcgoLq61Vblck4HM2HO9+rS8awfP37RW7cgtAo1v2tEUmV9AgMBAAECgYAPISplhVYX9j0cLiR5vNimJYUnSpeVI8nM65hyl3aC30N/8u8dtOoTpp7o9EqH7mG4eA0/mlWPCindv2gFefWi/GxlvctUySQ8yEM8YfeZk2QfUMI80N+oNnEqTYh8CHTaPT1eI5QhSOUQx4awLRwV8cnkvSgrs9saMAaGFFu5gQJBANw+mpExOAh3PKAjAmGwZkGWwOvB8JmXvz2uF+30ToCLV4C+P2zuFFYbo+J572bKMPWp558Cw5+CwedP5vdLj4ECQQDaTc1TxnGGK7IoUkysy0mYBVIidzIxEq0YbqP8DPvuSqs58pevfcltevwcsWVrdF8vhi+AgHxQf2LM0rsSfxP9AkEAhupKoPp3iqgQGUCY6uK2ISOKFmF9U3kji1MkEX4AwLma5qCkFcRZ7M2NvORZBKyDBVoJKtz0nLfqtBm8MGy3AQJBAMkvlqE0a39JWeFLJ5q/ps1RagaVb05GdfvkS4CIvs03R2IaLqzu8enRw/L1khBbqTV1JuX4g5j0LSuysfEz6EkCQGXA9K5eqLUxuSWrpH9sGxYKS+rHCxO8ekaYXHvovD4jctY5b8OdMZLuf51L7p7Xq0i2cm/BmRgYAFEgvcoxgLU=";

    /**
     * Reverses TWRSAUtils.encryptWithDefault: Base64, then RSA/ECB/PKCS1Padding over 128-byte
     * blocks, joined as UTF-8 text.
     */
    public static String decrypt(String des) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        byte[] data = Base64.getDecoder().decode(des);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 128) {
            out.write(cipher.doFinal(data, offset, Math.min(128, data.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
