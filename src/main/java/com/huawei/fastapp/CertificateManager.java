package com.huawei.fastapp;

/**
 * Where the applet host registers its {@link CertificateProvider}; without one, mini-program
 * certificates are unknown and their account authorization fails.
 */
public final class CertificateManager {
    private static volatile CertificateProvider provider;

    private CertificateManager() {
    }

    public static CertificateProvider getProvider() {
        return provider;
    }

    public static void setProvider(CertificateProvider certificateProvider) {
        provider = certificateProvider;
    }
}
