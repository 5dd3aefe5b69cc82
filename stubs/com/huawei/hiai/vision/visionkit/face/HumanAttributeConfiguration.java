// Stand-in for the vision kit's human attributes detector configuration: the base client fields, the distance and
// age switches and the most faces to report.
package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class HumanAttributeConfiguration extends VisionConfiguration {
    private final boolean mDisSwitchStatus;

    private final boolean mAgeSwitchStatus;

    private final int mMaxFaceNum;

    protected HumanAttributeConfiguration(Builder builder) {
        super(builder);
        mDisSwitchStatus = builder.mDisSwitchStatus;
        mAgeSwitchStatus = builder.mAgeSwitchStatus;
        mMaxFaceNum = builder.mMaxFaceNum;
    }

    public boolean getDisSwitchStatus() {
        return mDisSwitchStatus;
    }

    public boolean getAgeSwitchStatus() {
        return mAgeSwitchStatus;
    }

    public int getMaxFaceNum() {
        return mMaxFaceNum;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private boolean mDisSwitchStatus;

        private boolean mAgeSwitchStatus;

        private int mMaxFaceNum = 1;

        public Builder setDisSwitchStatus(boolean disSwitchStatus) {
            mDisSwitchStatus = disSwitchStatus;
            return this;
        }

        public Builder setAgeSwitchStatus(boolean ageSwitchStatus) {
            mAgeSwitchStatus = ageSwitchStatus;
            return this;
        }

        public Builder setMaxFaceNum(int maxFaceNum) {
            mMaxFaceNum = maxFaceNum;
            return this;
        }

        public HumanAttributeConfiguration build() {
            return new HumanAttributeConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
