// Stand-in for the vision kit's posture correction configuration: the base client fields.
package com.huawei.hiai.vision.visionkit.bigscreen;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class PostureCorrectionConfiguration extends VisionConfiguration {
    protected PostureCorrectionConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public PostureCorrectionConfiguration build() {
            return new PostureCorrectionConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
