package com.huawei.fastapp;

/**
 * The certificate check that ServiceLocator holds as its network adapter: AuthChecker asks it whether an rpk's
 * certificate that differs from the requested one is still valid for the package.
 */
public interface CertCheckerHook {
    boolean isValidCert(String rpkPackageName, String localCertificate, String remoteCertificate);
}
