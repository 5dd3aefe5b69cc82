/*
 * Checks whether a package is installed and whether one of its signing certificates, hashed by
 * SignatureHashes.hash, equals one of the expected strings. Each check looks up the PackageInfo
 * again through getPackageInfo, which gives null when the package is missing or the lookup throws
 * a RuntimeException. A null or empty expected list passes any package name, even one that is not
 * installed.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

public class PackageSignatureVerifier {
    public Context context;
    public String packageName;
    public String[] expectedSignatures;

    public PackageSignatureVerifier(Context context, String packageName, String[] expectedSignatures) {
        this.context = context;
        this.packageName = packageName;
        this.expectedSignatures = expectedSignatures;
    }

    /**
     * Is the given package installed on this device?
     */
    public boolean isInstalled() {
        return getPackageInfo() != null;
    }


    /**
     * Does the package have a signature that matches one of the ones given?
     *
     * @return true if there is no whitelist or the package has at least one
     * of the given signatures.
     */
    public boolean hasMatchingSignature() {
        // A null or empty list returns true without looking up the package at all.
        if (expectedSignatures != null && expectedSignatures.length != 0) {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo == null) {
                return false;
            }
            byte[] signatureBuffer;
            // Every certificate returned with GET_SIGNATURES is hashed and tested against every
            // expected string, and the first match returns true.
            for (Signature signature : packageInfo.signatures) {
                signatureBuffer = signature.toByteArray();
                String hex = SignatureHashes.hash(signatureBuffer);
                for (String expectedSignature : expectedSignatures) {
                    // TextUtils.equals compares exactly and accepts nulls, so hash and expected
                    // string must match character for character.
                    if (TextUtils.equals(expectedSignature, hex)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Lookup failures are logged and turned into null, so callers see one result for a missing
     * package and for a failed query.
     */
    public final PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.d("AndroidApplication", "NameNotFoundException");
        } catch (RuntimeException re) {
            Log.e("RuntimeException.", re.getMessage());
        }
        return pi;
    }

    public String getPackageName() {
        return packageName;
    }

    public String[] getExpectedSignatures() {
        return expectedSignatures;
    }
}
