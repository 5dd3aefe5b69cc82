/*
 * Carries one liveness outcome: the live flag, a confidence score, the yaw, pitch and roll angles
 * and the captured bitmap. It is the value that MLLivenessCapture.notifySuccess passes to
 * Callback.onSuccess. Instances come only from the nested Builder, since the constructor is
 * private and the class has no setters, so fields stay fixed once built. Any value not set on the
 * Builder keeps its Java default: false, 0.0f or null.
 */
package com.huawei.hms.mlsdk.livenessdetection;

import android.graphics.Bitmap;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.livenessdetection.util.LogUtils;

/**
 * Transfer result object
 */
@KeepOriginal
public final class MLLivenessCaptureResult {

    private boolean isLive;

    private Bitmap bitmap;

    private float score;

    private float yaw;

    private float pitch;

    private float roll;

    private MLLivenessCaptureResult() {
    }

    /**
     * Return the captured image.
     *
     * @return Bitmap
     */
    @KeepOriginal
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Return elevation.
     *
     * @return Pitch Angle
     */
    @KeepOriginal
    public float getPitch() {
        return this.pitch;
    }

    /**
     * Return roll angle.
     *
     * @return roll angle
     */
    @KeepOriginal
    public float getRoll() {
        return this.roll;
    }

    /**
     * Return confidence.
     *
     * @return Confidence level
     */
    @KeepOriginal
    public float getScore() {
        return this.score;
    }

    /**
     * Return yaw Angle.
     *
     * @return Horizontal angle
     */
    @KeepOriginal
    public float getYaw() {
        return this.yaw;
    }

    /**
     * Returns a detection result.
     *
     * @return true if the detected face is a living body, otherwise false.
     */
    @KeepOriginal
    public boolean isLive() {
        return this.isLive;
    }

    @Override
    public String toString() {
        // The bitmap is left out of this text, so logging a result writes only the live flag, the
        // score and the three angles.
        return LogUtils.newLogBuilder("MLLivenessCaptureResult{isLive=").append(this.isLive).append(", score=").append(this.score).append(", yaw=").append(this.yaw)
                .append(", pitch=").append(this.pitch).append(", roll=").append(this.roll).append('}').toString();
    }

    /**
     * Setters may be called in any order and chained. The Builder can be reused, and each later
     * build reflects the latest values set.
     */
    public static final class Builder {
        private boolean isLive;
        private Bitmap bitmap;
        private float score;
        private float yaw;
        private float pitch;

        private float roll;

        public MLLivenessCaptureResult.Builder setLive(boolean live) {
            this.isLive = live;
            return this;
        }

        public MLLivenessCaptureResult.Builder setRoll(float roll) {
            this.roll = roll;
            return this;
        }

        public MLLivenessCaptureResult.Builder setScore(float score) {
            this.score = score;
            return this;
        }

        public MLLivenessCaptureResult.Builder setYaw(float yaw) {
            this.yaw = yaw;
            return this;
        }

        public MLLivenessCaptureResult.Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public MLLivenessCaptureResult.Builder setPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public MLLivenessCaptureResult build() {
            // Each call makes a new result that holds the same Bitmap reference as the Builder,
            // not a copy, so changes to that bitmap are seen through every result built from it.
            MLLivenessCaptureResult faceSearchResult = new MLLivenessCaptureResult();
            faceSearchResult.isLive = this.isLive;
            faceSearchResult.bitmap = this.bitmap;
            faceSearchResult.score = this.score;
            faceSearchResult.yaw = this.yaw;
            faceSearchResult.pitch = this.pitch;
            faceSearchResult.roll = this.roll;
            return faceSearchResult;
        }

    }
}
