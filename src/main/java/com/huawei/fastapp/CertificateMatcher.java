package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * Compares an rpk's local certificate with the certificate the server gives for the same package.
 */
public final class CertificateMatcher {
    private CertificateMatcher() {
    }

    /**
     * A package passes only when both certificates are present and the same; a missing one never passes.
     */
    public static boolean matches(String rpkPackageName, String localCertificate, String remoteCertificate) {
        if (TextUtils.isEmpty(rpkPackageName) || TextUtils.isEmpty(localCertificate)
            || TextUtils.isEmpty(remoteCertificate)) {
            return false;
        }
        return localCertificate.trim().equals(remoteCertificate.trim());
    }
}
