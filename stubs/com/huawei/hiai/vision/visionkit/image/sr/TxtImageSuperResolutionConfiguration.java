// Stand-in for the vision kit's text image super-resolution configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.image.sr;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class TxtImageSuperResolutionConfiguration extends VisionConfiguration {
    protected TxtImageSuperResolutionConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public TxtImageSuperResolutionConfiguration build() {
            return new TxtImageSuperResolutionConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
