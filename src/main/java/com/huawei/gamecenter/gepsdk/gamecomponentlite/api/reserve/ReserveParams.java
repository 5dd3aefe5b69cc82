/*
 * Holds the seven strings a reservation request carries, all null until set. Only the nested
 * Builder can fill them, because the constructor is private. Each setter writes straight into one
 * instance that the builder creates along with itself, and returns the builder so calls can be
 * chained. build returns that same instance, not a copy.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve;

/**
 * The app to reserve and what the store's reservation request carries with it.
 */
public final class ReserveParams {
    private String packageName;

    private String mediaPkg;

    private String mediaPkgSign;

    private String downloadParams;

    private String referrer;

    private String advInfo;

    private String installType;

    /**
     * Private, so a ReserveParams can only come out of Builder.build.
     */
    private ReserveParams() {
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMediaPkg() {
        return mediaPkg;
    }

    public String getMediaPkgSign() {
        return mediaPkgSign;
    }

    public String getDownloadParams() {
        return downloadParams;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getAdvInfo() {
        return advInfo;
    }

    public String getInstallType() {
        return installType;
    }

    /**
     * One builder backs exactly one ReserveParams. Calling build twice returns the same object,
     * and a setter called after build changes the object already returned.
     */
    public static final class Builder {
        private final ReserveParams params = new ReserveParams();

        public Builder setPackageName(String packageName) {
            params.packageName = packageName;
            return this;
        }

        public Builder setMediaPkg(String mediaPkg) {
            params.mediaPkg = mediaPkg;
            return this;
        }

        public Builder setMediaPkgSign(String mediaPkgSign) {
            params.mediaPkgSign = mediaPkgSign;
            return this;
        }

        public Builder setDownloadParams(String downloadParams) {
            params.downloadParams = downloadParams;
            return this;
        }

        public Builder setReferrer(String referrer) {
            params.referrer = referrer;
            return this;
        }

        public Builder setAdvInfo(String advInfo) {
            params.advInfo = advInfo;
            return this;
        }

        public Builder setInstallType(String installType) {
            params.installType = installType;
            return this;
        }

        /**
         * Nothing is validated here, so a request built with no package name comes back with
         * packageName null.
         */
        public ReserveParams build() {
            return params;
        }
    }
}
