package com.huawei.fastapp.messagechannel.platform;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.huawei.fastapp.messagechannel.channel.SignatureHashUtils;

/**
 * Package lookups for the caller checks: a package that is not installed reads as null.
 */
public class PackageHelper {
    public static PackageInfo getPackageInfo(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The hash of the package's first signing certificate, or null when it has none.
     */
    public static String getSignatureHash(PackageManager pm, String packageName) {
        PackageInfo packageInfo = getPackageInfo(pm, packageName);
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return null;
        }
        Signature signature = packageInfo.signatures[0];
        return getSignatureHash(signature.toByteArray());
    }

    public static String getSignatureHash(byte[] signature) {
        return SignatureHashUtils.getSignatureHash(signature);
    }
}
