package com.huawei.fastapp;

/**
 * Certificates the app trusts when it verifies rpk packages.
 */
public final class CertConstants {
    /**
     * The production root certificate (PEM) is not part of this tree, so no certificate is trusted
     * under this name and production-signed packages do not verify.
     */
    public static final String PRODUCTION_CERT = "";

    private CertConstants() {
    }
}
