// Stand-in for the vision kit's video camera movement configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoCameraMovementConfiguration extends VisionConfiguration {
    protected VideoCameraMovementConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public VideoCameraMovementConfiguration build() {
            return new VideoCameraMovementConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
