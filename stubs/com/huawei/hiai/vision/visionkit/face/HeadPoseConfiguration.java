// Stand-in for the vision kit's head pose detector configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class HeadPoseConfiguration extends VisionConfiguration {
    protected HeadPoseConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public HeadPoseConfiguration build() {
            return new HeadPoseConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
