package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 *  校验rpk的本地证书与远端证书。
 */
public class CertificateVerifier implements CertificateChecker {

    /**
     * No checks are made here; the result comes wholly from CertificateUtils.verifyCertificate.
     */
    @Override
    public boolean verifyCertificate(@NonNull String rpkPackageName,
                                    @NonNull String localCertificate, @NonNull String remoteCertificate) {
        return CertificateUtils.verifyCertificate(rpkPackageName, localCertificate, remoteCertificate);
    }
}
