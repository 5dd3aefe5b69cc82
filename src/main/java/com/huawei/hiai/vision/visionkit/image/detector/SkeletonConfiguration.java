/*
 * Holds a vision configuration that carries one integer detect type, serialized under detect_type,
 * next to the inherited VisionConfiguration fields. Values flow one way: the Builder defaults both
 * detect type and process mode to 0, setDetectType updates the builder, and build() hands the
 * builder to the constructor, which copies the detect type.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * SkeletonConfiguration
 *
 */
public class SkeletonConfiguration extends VisionConfiguration {
    private static final String TAG = "SkeletonConfiguration";

    @SerializedName("detect_type")
    private int mDetectType;

    protected SkeletonConfiguration(SkeletonConfiguration.Builder builder) {
        super(builder);
        // Copying the primitive means later builder edits leave this configuration unchanged.
        mDetectType = builder.mDetectType;
    }

    /**
     * 获取识别类型
     *
     * @return {@link int}
     *
     */
    public int getDetectType() {
        return mDetectType;
    }

    public static class Builder extends VisionConfiguration.Builder<SkeletonConfiguration.Builder> {
        private int mDetectType;

        public Builder() {
            super();
            mDetectType = 0;
            // Assigned after the parent constructor runs, so 0 wins over any parent default.
            mProcessMode = 0;
        }

        public SkeletonConfiguration build() {
            return new SkeletonConfiguration(this);
        }

        @Override
        protected SkeletonConfiguration.Builder self() {
            return this;
        }

        /**
         * 设置识别类型
         *
         * @param detectType DetectType
         *
         */
        public void setDetectType(int detectType) {
            // The return type is void, so call this separately rather than chaining it into
            // build().
            mDetectType = detectType;
        }
    }
}
