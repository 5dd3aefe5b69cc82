// Stand-in for the vision kit's video parsing configuration: the base client fields and the video type.
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoParsingConfiguration extends VisionConfiguration {
    private final int mVideoType;

    protected VideoParsingConfiguration(Builder builder) {
        super(builder);
        mVideoType = builder.mVideoType;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int mVideoType;

        public Builder setVideoType(int videoType) {
            mVideoType = videoType;
            return this;
        }

        public VideoParsingConfiguration build() {
            return new VideoParsingConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
