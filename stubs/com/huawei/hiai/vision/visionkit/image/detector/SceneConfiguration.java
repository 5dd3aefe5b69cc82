// Stand-in for the vision kit's scene detector configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class SceneConfiguration extends VisionConfiguration {
    protected SceneConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public SceneConfiguration build() {
            return new SceneConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
