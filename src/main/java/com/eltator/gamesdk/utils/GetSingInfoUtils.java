/*
 * Computes a digest of the app's signing certificate with the requested MessageDigest algorithm
 * and formats it with MD5.toHex.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.eltator.gamesdk.internal.MD5;

import java.security.MessageDigest;

/**
 * 应用签名证书的摘要（小写十六进制）；拿不到签名时为 ""
 */
public class GetSingInfoUtils {

    public static String signatureMD5(Context context) {
        return digest(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return digest(context, "SHA1");
    }

    public static String signatureSHA256(Context context) {
        return digest(context, "SHA256");
    }

    private static String digest(Context context, String algorithm) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is digested; when an app is signed with several
            // certificates, the rest are ignored.
            return MD5.toHex(MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            LogUtil.e("signature " + algorithm + " : " + e);
            return "";
        }
    }
}
