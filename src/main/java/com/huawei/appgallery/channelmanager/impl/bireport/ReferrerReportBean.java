/*
 * Carries one referrer report record for a package. The record is filled only through Builder,
 * which copies its seven values into a new bean in build(). Callers then read back the type and
 * package name, or a text summary of the attribution and referrer values.
 */
package com.huawei.appgallery.channelmanager.impl.bireport;

public class ReferrerReportBean {
    String adsAttribution = "";
    String attribution = "";
    long currentTime;
    String pkgName = "";
    String referrer = "";
    String saveReferrer = "";
    int type;

    /**
     * Values meant for setType. A Builder that never calls setType keeps type 0, which is none of
     * these.
     */
    public interface ActionType {
        public static final int DELETE = 3;
        public static final int INSTALL = 1;
        public static final int INSTALL_CALLBACK = 2;
    }

    /**
     * Each string starts as "" and currentTime starts at 0. An unset field therefore prints as
     * empty or 0, not "null".
     */
    public static final class Builder {
        String adsAttribution = "";
        String attribution = "";
        long currentTime;
        String pkgName = "";
        String referrer = "";
        String saveReferrer = "";
        int type;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setPackageName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setAttribution(String attribution) {
            this.attribution = attribution;
            return this;
        }

        public Builder setAdsAttribution(String adsAttribution) {
            this.adsAttribution = adsAttribution;
            return this;
        }

        public Builder setSaveReferrer(String saveReferrer) {
            this.saveReferrer = saveReferrer;
            return this;
        }

        public Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
            return this;
        }

        /**
         * Each call makes a new bean from the Builder's current values. One Builder can produce
         * several beans, and later setter calls do not change beans already built.
         */
        public ReferrerReportBean build() {
            ReferrerReportBean referrerReportBean = new ReferrerReportBean();
            referrerReportBean.pkgName = this.pkgName;
            referrerReportBean.adsAttribution = this.adsAttribution;
            referrerReportBean.attribution = this.attribution;
            referrerReportBean.type = this.type;
            referrerReportBean.referrer = this.referrer;
            referrerReportBean.saveReferrer = this.saveReferrer;
            referrerReportBean.currentTime = this.currentTime;
            return referrerReportBean;
        }
    }

    /**
     * Example: with attribution "a" and adsAttribution left unset, this returns "attribution=a,
     * adsAttribution=".
     */
    public String getAttributionResultToString() {
        return "attribution=" + this.attribution + ", adsAttribution=" + this.adsAttribution;
    }

    /**
     * The attribution and referrer fields are joined in a fixed order, ending with currentTime.
     * Type and pkgName are left out.
     */
    public String getResultToString() {
        return "attribution=" + this.attribution + ", adsAttribution=" + this.adsAttribution + ", saveReferrer="
                + this.saveReferrer + ", referrer=" + this.referrer + ", currentTime=" + this.currentTime;
    }

    public int getType() {
        return this.type;
    }

    public String getPkgName() {
        return this.pkgName;
    }
}
