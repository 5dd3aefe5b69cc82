// Stand-in for the HMS ML kit's application setting: the app id, package, certificate fingerprint, SDK version and
// the analytics switch that an app registers with the kit.
package com.huawei.hms.mlsdk.common;

public class MLApplicationSetting {
    private final String applicationId;

    private final String packageName;

    private final String certFingerprint;

    private final String mlSdkVersion;

    private final boolean acceptHa;

    private MLApplicationSetting(Factory factory) {
        applicationId = factory.applicationId;
        packageName = factory.packageName;
        certFingerprint = factory.certFingerprint;
        mlSdkVersion = factory.mlSdkVersion;
        acceptHa = factory.acceptHa;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public static class Factory {
        private String applicationId;

        private String packageName;

        private String certFingerprint;

        private String mlSdkVersion;

        private boolean acceptHa;

        public Factory setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Factory setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Factory setCertFingerprint(String certFingerprint) {
            this.certFingerprint = certFingerprint;
            return this;
        }

        public Factory setMLSdkVersion(String mlSdkVersion) {
            this.mlSdkVersion = mlSdkVersion;
            return this;
        }

        public Factory setAcceptHa(boolean acceptHa) {
            this.acceptHa = acceptHa;
            return this;
        }

        public MLApplicationSetting create() {
            return new MLApplicationSetting(this);
        }
    }
}
