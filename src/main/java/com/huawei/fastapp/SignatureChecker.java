/*
 * Decides whether an installed package is signed by an expected certificate. getSignatures reads
 * the package's signers from PackageManager, sha256 turns each certificate's bytes into upper-case
 * hex, and checkSign compares each digest with the given one, ignoring case. A missing package,
 * missing signing info or missing SHA-256 support yields an empty array or an empty string, so the
 * check ends false instead of throwing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Checks the signing certificate of an installed package against an expected SHA-256 digest.
 */
public final class SignatureChecker {
    private static final String TAG = "SignatureChecker";

    private SignatureChecker() {
    }

    /**
     * True only when the package is installed and one of its signing certificates has the
     * SHA-256 digest {@code sign} (hex, case ignored).
     */
    public static boolean checkSign(Context context, String sign, String pkgName) {
        if (context == null || TextUtils.isEmpty(sign) || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        for (Signature signature : getSignatures(context, pkgName)) {
            if (sign.equalsIgnoreCase(sha256(signature.toByteArray()))) {
                return true;
            }
        }
        FastLogUtils.eF(TAG, "signature of " + pkgName + " does not match");
        return false;
    }

    private static Signature[] getSignatures(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // From Android 9 on, signingInfo is read, and getApkContentsSigners gives the signers
            // of the current APK only, so older certificates of a rotated key do not match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null) {
                    Signature[] signatures = info.signingInfo.getApkContentsSigners();
                    return signatures == null ? new Signature[0] : signatures;
                }
                return new Signature[0];
            }
            // Before Android 9 the older signatures field is read instead.
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            return info.signatures == null ? new Signature[0] : info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "package not found: " + pkgName);
            return new Signature[0];
        }
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                // Each byte becomes two upper-case hex digits; for example, 0x0A gives "0A", and a
                // 32-byte digest gives 64 characters. Locale.ROOT keeps this output the same
                // whatever the device's locale.
                sb.append(String.format(Locale.ROOT, "%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string can't equal a non-empty expected digest, so checkSign then returns
            // false.
            return "";
        }
    }
}
