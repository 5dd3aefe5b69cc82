// Stand-in for the vision kit's environment light configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.bigscreen;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class EnvironmentLightConfiguration extends VisionConfiguration {
    protected EnvironmentLightConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public EnvironmentLightConfiguration build() {
            return new EnvironmentLightConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
