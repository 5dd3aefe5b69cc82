/*
 * Looks up an installed package, with its signing certificates, through PackageManager and checks
 * them against expected SHA-256 digests given as hex strings. isInstalled and verifySignatures
 * each make their own fresh lookup, and a missing context or an unknown package reads as not
 * installed. MessageChannel calls them after checking that the package name is not empty.
 */
package com.huawei.fastapp.api.module.messagechannel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.Locale;

public class PackageChecker {

    private Context context;

    private String packageName;

    private String[] packageSignatures;

    public PackageChecker(Context context, String packageName, final String... packageSignatures) {
        this.context = context;
        this.packageName = packageName;
        this.packageSignatures = packageSignatures;
    }

    /**
     * Whether one of the installed app's signatures matches the expected ones
     *
     * @return boolean
     */
    public boolean verifySignatures() {
        // With no expected digests the check fails, even when the app is installed.
        if (packageSignatures == null || packageSignatures.length == 0) {
            return false;
        }
        PackageInfo packageInfo = getPackageInfo2();
        if (packageInfo == null) {
            return false;
        }
        // It succeeds as soon as any signer's digest matches any expected digest. The expected
        // value is lowercased because toHex always produces lowercase hex, so expected digests
        // match whatever their letter case.
        for (Signature signature : packageInfo.signatures) {
            String digest = DigestUtil.sha256Hex(signature.toByteArray());
            for (String packageSignature : packageSignatures) {
                // A null entry is replaced so that toLowerCase is never called on null.
                if (packageSignature == null) {
                    packageSignature = "";
                }
                if (TextUtils.equals(packageSignature.toLowerCase(Locale.US), digest)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get the packagename
     *
     * @return String
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Whether it has been installed on device or not
     *
     * @return boolean
     */
    public boolean isInstalled() {
        PackageInfo packageInfo = getPackageInfo2();
        return packageInfo != null;
    }

    /**
     * return the PackageInfo
     *
     * @return PackageInfo
     */
    @SuppressLint("PackageManagerGetSignatures")
    private PackageInfo getPackageInfo2() {
        // A null context is treated the same as a missing package.
        if (context == null) {
            return null;
        }
        try {
            // The GET_SIGNATURES flag is needed for PackageInfo.signatures to be filled in;
            // verifySignatures iterates that field.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error("can not find this app");
            // An unknown package is logged and returned as null, which both public checks read as
            // failure.
            return null;
        }
    }

}
