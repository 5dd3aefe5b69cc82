// Stand-in for the ads kit's request settings; its error codes are the ones the stand-in answers with.
package com.huawei.hms.ads;

import android.os.Bundle;

import java.util.Map;

public final class AdParam {
    /** The ads kit's failure codes. */
    public static final class ErrorCode {
        public static final int INNER = 0;
        public static final int INVALID_REQUEST = 1;
        public static final int NETWORK_ERROR = 2;
        public static final int NO_AD = 3;
        public static final int AD_LOADING = 4;

        private ErrorCode() {
        }
    }

    private final String contentUrl;

    private final Map<String, Bundle> extras;

    private final App appInfo;

    private final boolean supportTemplate;

    /**
     * Only contentUrl can be read back; the extras, app info and template flag are kept, but
     * nothing in this stub reads them.
     */
    private AdParam(Builder builder) {
        contentUrl = builder.contentUrl;
        extras = builder.extras;
        appInfo = builder.appInfo;
        supportTemplate = builder.supportTemplate;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private String contentUrl;

        private Map<String, Bundle> extras;

        private App appInfo;

        private boolean supportTemplate;

        public Builder setExtras(Map<String, Bundle> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setAppInfo(App appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public Builder setSupportTemplate(boolean supportTemplate) {
            this.supportTemplate = supportTemplate;
            return this;
        }

        public AdParam build() {
            return new AdParam(this);
        }
    }
}
