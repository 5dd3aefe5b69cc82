// Stand-in for the vision kit's video shot type configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoShotTypeConfiguration extends VisionConfiguration {
    protected VideoShotTypeConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public VideoShotTypeConfiguration build() {
            return new VideoShotTypeConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
