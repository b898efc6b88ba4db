// Stands in for the native AES library (libsecurity) the SDK loads for SecurityUtils: same call,
// done with the JDK's AES/CBC/PKCS5Padding instead of native code.
package com.mrljdx.security;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

    /**
     * AES/CBC/PKCS5Padding. The key and the IV are taken as UTF-8 bytes and cut or zero-padded to
     * 16 bytes (AES-128).
     *
     * @param mode 0 encrypts text and returns Base64; 1 decrypts Base64 text
     * @return the result, or "" when the text cannot be encrypted/decrypted
     */
    public static String nativeAesStandard(String text, String key, String iv, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(sized(key), "AES"), new IvParameterSpec(sized(iv)));
            if (mode == 0) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] sized(String value) {
        return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), 16);
    }
}
