// Stand-in for the vision kit's video semantic configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VideoSemanticConfiguration extends VisionConfiguration {
    protected VideoSemanticConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public VideoSemanticConfiguration build() {
            return new VideoSemanticConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
