// Stand-in for the analytics SDK's configuration: create()/refresh() switch the in-memory collector on.
package com.huawei.hianalytics.v2;

import android.content.Context;

public final class HiAnalyticsConf {
    private HiAnalyticsConf() {
    }

    public static final class Builder {
        private final String[] collectUrls = new String[2];
        private String imei;
        private String udid;

        public Builder(Context context) {
        }

        public Builder setCollectURL(int type, String url) {
            if (type >= 0 && type < collectUrls.length) {
                collectUrls[type] = url;
            }
            return this;
        }

        public Builder setIMEI(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setUDID(String udid) {
            this.udid = udid;
            return this;
        }

        /**
         * Only switches in-memory recording on; the collect URLs, IMEI and UDID set here are never
         * read, unlike the SDK, which reports to those URLs.
         */
        public void create() {
            HiAnalytics.init();
        }

        public void refresh(boolean clearData) {
            if (clearData) {
                HiAnalytics.onReport();
            }
            HiAnalytics.init();
        }
    }
}
