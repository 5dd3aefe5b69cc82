/*
 * Holds face detection settings in final fields that are copied from a mutable Builder, whose
 * setters each return the builder so that calls chain before build(). Each field's @SerializedName
 * gives the Gson JSON key it is written and read under. The Builder extends the generic
 * VisionConfiguration.Builder with itself as the type argument. Its self() returns this, typed as
 * the subclass, for that base builder.
 */
package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Face detection settings: the face type and, for face rating, the wanted crop's aspect ratio, face size and top
 * margin ratios.
 */
public class FaceDetectConfiguration extends VisionConfiguration {
    @SerializedName("face_type")
    private final int mFaceType;

    @SerializedName("need_rating")
    private final boolean mIsNeedRating;

    @SerializedName("aspect_ratio")
    private final float mAspectRatio;

    @SerializedName("face_ratio")
    private final float mFaceRatio;

    @SerializedName("face_top_ratio")
    private final float mFaceTopRatio;

    /**
     * The base constructor runs first and sets its own fields from the builder; each face field is
     * then copied. Later setter calls on the same builder do not change a configuration that is
     * already built.
     */
    protected FaceDetectConfiguration(Builder builder) {
        super(builder);
        mFaceType = builder.mFaceType;
        mIsNeedRating = builder.mIsNeedRating;
        mAspectRatio = builder.mAspectRatio;
        mFaceRatio = builder.mFaceRatio;
        mFaceTopRatio = builder.mFaceTopRatio;
    }

    public int getFaceType() {
        return mFaceType;
    }

    public boolean getIsNeedRating() {
        return mIsNeedRating;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public float getFaceRatio() {
        return mFaceRatio;
    }

    public float getFaceTopRatio() {
        return mFaceTopRatio;
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * Fields that are never set keep the Java defaults: face type 0, rating off, and 0.0f for
         * all three ratios.
         */
        private int mFaceType;

        private boolean mIsNeedRating;

        private float mAspectRatio;

        private float mFaceRatio;

        private float mFaceTopRatio;

        public Builder setFaceType(int faceType) {
            mFaceType = faceType;
            return this;
        }

        public Builder setIsNeedRating(boolean isNeedRating) {
            mIsNeedRating = isNeedRating;
            return this;
        }

        public Builder setAspectRatio(float aspectRatio) {
            mAspectRatio = aspectRatio;
            return this;
        }

        public Builder setFaceRatio(float faceRatio) {
            mFaceRatio = faceRatio;
            return this;
        }

        public Builder setFaceTopRatio(float faceTopRatio) {
            mFaceTopRatio = faceTopRatio;
            return this;
        }

        /**
         * Each call makes a new configuration from the builder's current values, so one builder
         * can build several.
         */
        public FaceDetectConfiguration build() {
            return new FaceDetectConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
