// Stand-in for the secure kit's package signature helper: SHA-256 of an installed package's signing certificate.
package com.huawei.secure.android.common.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class HiPkgSignManager {
    private HiPkgSignManager() {
    }

    /**
     * @return the upper-case hex SHA-256 of the package's first signing certificate, or "" when it is not installed
     */
    @SuppressWarnings("deprecation")
    public static String getInstalledAppHash(Context context, String packageName) {
        if (context == null || packageName == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02X", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
