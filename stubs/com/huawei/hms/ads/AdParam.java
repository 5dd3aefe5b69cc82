// Stand-in for the ads kit's request settings; its error codes are the ones the stand-in answers with.
package com.huawei.hms.ads;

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

    private AdParam(Builder builder) {
        contentUrl = builder.contentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private String contentUrl;

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public AdParam build() {
            return new AdParam(this);
        }
    }
}
