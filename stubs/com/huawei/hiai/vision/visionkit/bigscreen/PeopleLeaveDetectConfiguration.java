// Stand-in for the vision kit's people-leave detection configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.bigscreen;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class PeopleLeaveDetectConfiguration extends VisionConfiguration {
    protected PeopleLeaveDetectConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public PeopleLeaveDetectConfiguration build() {
            return new PeopleLeaveDetectConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
