/*
 * Answers the certificate hook by passing the package name and both certificate strings straight
 * to CertificateMatcher.matches.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public class PackageCertVerifier implements CertCheckerHook {

    @Override
    public boolean isValidCert(@NonNull String rpkPackageName, @NonNull String localCertificate, @NonNull String remoteCertificate){
        return CertificateMatcher.matches(rpkPackageName,localCertificate,remoteCertificate);
    }
}
