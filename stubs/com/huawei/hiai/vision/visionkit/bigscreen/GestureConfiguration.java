// Stand-in for the vision kit's gesture detector configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.bigscreen;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class GestureConfiguration extends VisionConfiguration {
    protected GestureConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public GestureConfiguration build() {
            return new GestureConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
