// Stand-in for the vision kit's document refine configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class DocRefineConfiguration extends VisionConfiguration {
    protected DocRefineConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public DocRefineConfiguration build() {
            return new DocRefineConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
