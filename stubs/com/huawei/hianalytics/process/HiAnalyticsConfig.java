// Stand-in for the analytics SDK's collector settings: the collect URL and device ids the app gives (nothing is sent).
package com.huawei.hianalytics.process;

public final class HiAnalyticsConfig {
    private final String collectUrl;

    private final String imei;

    private final String udid;

    private HiAnalyticsConfig(Builder builder) {
        collectUrl = builder.collectUrl;
        imei = builder.imei;
        udid = builder.udid;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public String getImei() {
        return imei;
    }

    public String getUdid() {
        return udid;
    }

    public static final class Builder {
        private String collectUrl;

        private String imei;

        private String udid;

        public Builder setCollectURL(String url) {
            collectUrl = url;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
