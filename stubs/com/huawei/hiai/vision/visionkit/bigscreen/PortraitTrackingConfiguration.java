// Stand-in for the vision kit's portrait tracking configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.bigscreen;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class PortraitTrackingConfiguration extends VisionConfiguration {
    protected PortraitTrackingConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public PortraitTrackingConfiguration build() {
            return new PortraitTrackingConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
