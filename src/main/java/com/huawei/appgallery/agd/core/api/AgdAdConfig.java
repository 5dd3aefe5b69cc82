/*
 * The media's identity for the ad SDK, built once through Builder and read back through the
 * package name and signature getters. A Builder with nothing set gives a null name and signature
 * and debug false.
 */
package com.huawei.appgallery.agd.core.api;

/**
 * The ad SDK's settings for the media (the app showing the ads): its package name and signature, and debug mode.
 */
public class AgdAdConfig {
    private final String mediaPkgName;

    private final String mediaPkgSign;

    private final boolean debug;

    /**
     * Copies the builder's values, so later builder calls don't change this config.
     */
    private AgdAdConfig(Builder builder) {
        this.mediaPkgName = builder.mediaPkgName;
        this.mediaPkgSign = builder.mediaPkgSign;
        this.debug = builder.debug;
    }

    public String getMediaPkgName() {
        return mediaPkgName;
    }

    public String getMediaPkgSign() {
        return mediaPkgSign;
    }

    public static class Builder {
        private String mediaPkgName;

        private String mediaPkgSign;

        private boolean debug;

        public Builder setMediaPkgName(String mediaPkgName) {
            this.mediaPkgName = mediaPkgName;
            return this;
        }

        public Builder setMediaPkgSign(String mediaPkgSign) {
            this.mediaPkgSign = mediaPkgSign;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AgdAdConfig build() {
            return new AgdAdConfig(this);
        }
    }
}
