package com.huawei.hiai.vision.image.segmentation;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Configuration for segmentation kit.
 *
 */
public class SegConfiguration extends VisionConfiguration {
    /**
     * DEFAULT_SEGTYPE.
     */
    public static final int DEFAULT_SEGTYPE = -1;

    /**
     * TYPE_PORTRAIT.
     */
    public static final int TYPE_PORTRAIT = 0;

    /**
     * TYPE_SEMANTIC.
     */
    public static final int TYPE_SEMANTIC = 1;

    /**
     * TYPE_PORTRAIT_SEGMENTATION_VIDEO.
     */
    public static final int TYPE_PORTRAIT_SEGMENTATION_VIDEO = 2;

    /**
     * The output mask will be a binary image.
     */
    public static final int OUTPUT_TYPE_BINARY_IMAGE = 0;

    /**
     * The output mask will be ARGB BITMAP.
     */
    public static final int OUTPUT_TYPE_ARGB_BITMAP = 1;

    /**
     * The output mask will be a byte array.
     */
    public static final int OUTPUT_TYPE_BYTEARRAY = 2;

    /**
     * These defaults differ from the Builder's. Every instance takes the Builder's values in the
     * constructor, so OUTPUT_TYPE_BINARY_IMAGE is the default in effect.
     */
    private int mSegmentationType = DEFAULT_SEGTYPE;

    private int mOutputType = OUTPUT_TYPE_ARGB_BITMAP;

    private SegConfiguration(Builder builder) {
        super(builder);
        mSegmentationType = builder.mSegmentationType;
        mOutputType = builder.mOutputType;
    }


    /**
     * getSegmentationType.
     *
     * @return int, Segmentation Type
     */
    public int getSegmentationType() {
        return mSegmentationType;
    }


    /**
     * getParam.
     *
     * @return super.getParam() with the output type added.
     */
    @Override
    public Bundle getParam() {
        Bundle bundle = super.getParam();
        // Each call adds output_type to the bundle returned by super.getParam.
        bundle.putInt("output_type", mOutputType);
        return bundle;
    }

    /**
     * Builder for SegConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int mSegmentationType = DEFAULT_SEGTYPE;

        private int mOutputType = OUTPUT_TYPE_BINARY_IMAGE;

        public Builder() {
            super();
            // Every new builder starts with process mode 0.
            mProcessMode = 0;
        }

        /**
         * build SegConfiguration.
         *
         * @return SegConfiguration.
         */
        public SegConfiguration build() {
            return new SegConfiguration(this);
        }

        /**
         * Set Output Type for SegmentationKit to be used on input image.
         * Default value will be OUTPUT_TYPE_BINARY_IMAGE.
         *
         * @param outputType int, Output type.
         * @return Builder
         */
        public Builder setOutputType(int outputType) {
            // Any value other than the three known types falls back to OUTPUT_TYPE_ARGB_BITMAP,
            // not to the builder default OUTPUT_TYPE_BINARY_IMAGE. Example: setOutputType(5)
            // yields ARGB output.
            if (outputType != OUTPUT_TYPE_BINARY_IMAGE
                    && outputType != OUTPUT_TYPE_ARGB_BITMAP && outputType != OUTPUT_TYPE_BYTEARRAY) {
                mOutputType = OUTPUT_TYPE_ARGB_BITMAP;
            } else {
                mOutputType = outputType;
            }
            return this;
        }

        /**
         * Set Segmentation Engine to be used on input image.
         * Default value will be DEFAULT_SEGTYPE.
         *
         * @param engineType int, Engine type
         * @return Builder.
         */
        public Builder setSegmentationType(int engineType) {
            // There is no range check, so any int is stored as given.
            mSegmentationType = engineType;
            return this;
        }

        @Override
        public Builder self() {
            return this;
        }
    }
}
