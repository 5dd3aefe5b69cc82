// Stand-in for the ads kit's native ad settings.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public final class NativeAdConfiguration {
    private final int choicesPosition;

    private final VideoConfiguration videoConfiguration;

    private final boolean requestMultiImages;

    private NativeAdConfiguration(Builder builder) {
        choicesPosition = builder.choicesPosition;
        videoConfiguration = builder.videoConfiguration;
        requestMultiImages = builder.requestMultiImages;
    }

    public int getChoicesPosition() {
        return choicesPosition;
    }

    public VideoConfiguration getVideoConfiguration() {
        return videoConfiguration;
    }

    public boolean isRequestMultiImages() {
        return requestMultiImages;
    }

    public static final class Builder {
        private int choicesPosition;

        private VideoConfiguration videoConfiguration;

        private boolean requestMultiImages;

        public Builder setChoicesPosition(int position) {
            choicesPosition = position;
            return this;
        }

        public Builder setVideoConfiguration(VideoConfiguration configuration) {
            videoConfiguration = configuration;
            return this;
        }

        public Builder setRequestMultiImages(boolean multi) {
            requestMultiImages = multi;
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration(this);
        }
    }
}
