// Stand-in for the vision kit's place landmark detector configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class CloudPlaceLandMarkConfiguration extends VisionConfiguration {
    protected CloudPlaceLandMarkConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public CloudPlaceLandMarkConfiguration build() {
            return new CloudPlaceLandMarkConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
