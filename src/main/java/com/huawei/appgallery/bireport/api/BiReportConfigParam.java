/*
 * Holds the reporting settings: device ids, collect URL, debug flag and maintenance prefix.
 * Callers can only read them, because the constructor is private and there are no public setters.
 * Values are set through the nested Builder, whose setters return the same builder for chaining.
 * build copies the builder's current values into a new object, so later builder changes do not
 * reach params that were already built.
 */
package com.huawei.appgallery.bireport.api;

public class BiReportConfigParam {
    private String udid;
    private String imei;
    private String collectURL;
    private boolean isDebug;
    /**
     * Defaults to an empty string, so the getter returns non-null unless the builder was given
     * null explicitly.
     */
    private String maintenanceBiPrefix = "";

    public String getCollectURL() {
        return collectURL;
    }

    public boolean getDebug() {
        return isDebug;
    }

    public String getImei() {
        return imei;
    }

    public String getMaintenanceBiPrefix() {
        return maintenanceBiPrefix;
    }

    public String getUdid() {
        return udid;
    }

    public static final class Builder {
        private String udid;
        private String imei;
        private String collectURL;
        private boolean isDebug;
        private String maintenanceBiPrefix = "";

        public BiReportConfigParam build() {
            BiReportConfigParam param = new BiReportConfigParam();
            param.udid = udid;
            param.imei = imei;
            param.collectURL = collectURL;
            param.isDebug = isDebug;
            param.maintenanceBiPrefix = maintenanceBiPrefix;
            return param;
        }

        public Builder setCollectURL(String collectURL) {
            this.collectURL = collectURL;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        /**
         * 设置维测前缀
         *
         * @param maintenanceBiPrefix 维测前缀
         * @return Builder
         */
        public Builder setMaintenanceBiPrefix(String maintenanceBiPrefix) {
            this.maintenanceBiPrefix = maintenanceBiPrefix;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }
    }

    /**
     * Private so that instances come only from Builder.build.
     */
    private BiReportConfigParam() {
    }
}
