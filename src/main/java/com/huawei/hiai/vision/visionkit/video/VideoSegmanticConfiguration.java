/*
 * Vision configuration for video semantic analysis that also carries an intermediate
 * VideoSegsemantic result, set through its Builder.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * 视频语义分析配置器
 */
public class VideoSegmanticConfiguration extends VisionConfiguration {
    /**
     * This field is static, so one value is shared by every instance and builder. Calling
     * setIntermidate on any Builder changes what getIntermediate returns for all configurations,
     * including those built earlier.
     */
    public static VideoSegsemantic intermediateResults;

    public VideoSegmanticConfiguration(Builder builder) {
        super(builder);
    }

    public VideoSegsemantic getIntermediate() {
        return intermediateResults;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            // Process mode defaults to 0.
            mProcessMode = 0;
        }

        public VideoSegmanticConfiguration build() {
            return new VideoSegmanticConfiguration(this);
        }

        /**
         * 设置中间结果
         *
         * @param imtermediate 中间结果
         * @return builder
         */
        public Builder setIntermidate(VideoSegsemantic imtermediate) {
            intermediateResults = imtermediate;
            return self();
        }

        @Override
        public Builder self() {
            return this;
        }
    }

}
