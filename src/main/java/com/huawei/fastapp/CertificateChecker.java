package com.huawei.fastapp;

/**
 * Decides, for a downloaded rpk whose certificate differs from the one the server announced, whether
 * that is a certificate change of the installed app (DownloadInterceptor: status 1, the stored
 * certificate is replaced) or a conflict (code 8).
 */
public final class CertificateChecker {
    private CertificateChecker() {
    }

    /**
     * True when the downloaded package is signed with the certificate stored for the installed app
     * while the server announces another one: the package still comes from the installed app's
     * signer, so the stored certificate follows the server's. A package signed with a certificate that
     * matches neither is a conflict.
     */
    public static boolean needsUpdate(String dbCertificate, String requestCertificate, String downloadedCertificate) {
        return !requestCertificate.equals(downloadedCertificate) && dbCertificate.equalsIgnoreCase(downloadedCertificate);
    }
}
