package com.huawei.fastapp;

/**
 * The signing certificates a release build of the app may carry, as SHA-256 digests (hex) of the
 * certificate. FastApplicationBase.onCreate tries each in turn with SignatureChecker.
 * The release certificate is not part of this tree, so no build made from it matches.
 */
public enum ReleaseSign {
    RELEASE(new SignInfo("RELEASE-CERTIFICATE-DIGEST-NOT-IN-TREE"));

    public final SignInfo info;

    ReleaseSign(SignInfo info) {
        this.info = info;
    }

    /**
     * One expected signature.
     */
    public static final class SignInfo {
        private final String sign;

        public SignInfo(String sign) {
            this.sign = sign;
        }

        public String getSign() {
            return sign;
        }
    }
}
