// Stand-in for the vision kit's label detector configuration: the base client fields and the detect type.
package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisionLabelConfiguration extends VisionConfiguration {
    private final int mDetectType;

    protected VisionLabelConfiguration(Builder builder) {
        super(builder);
        mDetectType = builder.mDetectType;
    }

    public int getDetectType() {
        return mDetectType;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int mDetectType;

        public Builder setDetectType(int detectType) {
            mDetectType = detectType;
            return this;
        }

        public VisionLabelConfiguration build() {
            return new VisionLabelConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
