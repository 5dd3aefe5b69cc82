package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 *  校验rpk的本地证书与远端证书。
 */
public class CertificateVerifier implements CertCheckerHook {

    /**
     * No checks are made here; the result comes wholly from CertificateMatcher.matches.
     */
    @Override
    public boolean isValidCert(@NonNull String rpkPackageName,
                                    @NonNull String localCertificate, @NonNull String remoteCertificate) {
        return CertificateMatcher.matches(rpkPackageName, localCertificate, remoteCertificate);
    }
}
