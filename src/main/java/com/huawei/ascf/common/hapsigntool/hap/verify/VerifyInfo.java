package com.huawei.ascf.common.hapsigntool.hap.verify;

/**
 * Verdict of a package signature check: whether it passed, and the signer's identity.
 */
public class VerifyInfo {
    private final boolean verified;

    private final String fingerprint;

    private final String appIdentifier;

    private final String message;

    public VerifyInfo(boolean verified, String fingerprint, String appIdentifier, String message) {
        this.verified = verified;
        this.fingerprint = fingerprint;
        this.appIdentifier = appIdentifier;
        this.message = message;
    }

    /**
     * A refusal with its reason.
     *
     * @param message reason
     * @return a VerifyInfo that is not verified
     */
    public static VerifyInfo fail(String message) {
        return new VerifyInfo(false, null, null, message);
    }

    public boolean isVerified() {
        return verified;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getMessage() {
        return message;
    }
}
