/*
 * Holds one liveness outcome: the live flag, a captured bitmap, a score, yaw, pitch and roll
 * angles, the end-stage flag and whether a face was found. Builder2 fills an instance, and
 * afterwards only the bitmap can change, through setBitmap. Equality and hash code depend on the
 * live flag alone, so two results with different scores or angles compare equal.
 */
package com.huawei.hms.mlsdk.livenessdetection.util;

import android.graphics.Bitmap;

import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * Liveness Result
 *
 */

public class LivenessResult {
    private boolean live;
    private Bitmap bitmap;
    private float score;

    private float yaw;
    private float pitch;
    private float roll;
    /**
     * the detection reaches END stage
     *
     */
    private boolean end;
    private boolean hasFace;

    private LivenessResult() {}

    /**
     * Reads nothing from its argument, so every field starts at its default; Builder2 passes null
     * here and then sets the fields directly.
     */
    public LivenessResult(ResultArgs args) {}

    /**
     * LivenessHandler sends a result to the UI only when this is true.
     */
    public boolean isEnd() {
        return this.end;
    }

    public float getScore() {
        return this.score;
    }

    public boolean isLive() {
        return this.live;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public float getRoll() {
        return this.roll;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LivenessResult)) {
            return false;
        } else {
            LivenessResult livenessResult = (LivenessResult) obj;
            return Objects.equal(this.live, livenessResult.isLive());
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.live);
    }

    /**
     * Includes every field except the bitmap.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = LogUtils.newLogBuilder("MLLivenessDetection{isLive=");
        stringBuilder.append(this.live);
        stringBuilder.append(", score=");
        stringBuilder.append(this.score);
        stringBuilder.append(", yaw=");
        stringBuilder.append(this.yaw);
        stringBuilder.append(", pitch=");
        stringBuilder.append(this.pitch);
        stringBuilder.append(", roll=");
        stringBuilder.append(this.roll);
        stringBuilder.append(", isEnd=");
        stringBuilder.append(this.end);
        stringBuilder.append(", hasFace=");
        stringBuilder.append(this.hasFace);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Building liveness result
     *
     */

    public static final class Builder2 {
        private boolean live;
        private Bitmap bitmap;
        private float score;
        private float yaw;
        private float pitch;
        private float roll;
        private boolean end;
        private boolean hasFace;

        public Builder2() {
        }

        public Builder2 withLive(boolean live) {
            this.live = live;
            return this;
        }

        public Builder2 withBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder2 withScore(float score) {
            this.score = score;
            return this;
        }

        public Builder2 withYaw(float yaw) {
            this.yaw = yaw;
            return this;
        }

        public Builder2 withPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder2 withRoll(float roll) {
            this.roll = roll;
            return this;
        }

        public Builder2 withEnd(boolean end) {
            this.end = end;
            return this;
        }

        public Builder2 withHasFace(boolean hasFace) {
            this.hasFace = hasFace;
            return this;
        }

        /**
         * Copies all eight builder values into a new result. Values never set keep Java defaults:
         * false for flags, 0 for numbers and null for the bitmap.
         */
        public LivenessResult build() {
            LivenessResult livenessDetectionResult = new LivenessResult((ResultArgs) null);
            livenessDetectionResult.live = this.live;
            livenessDetectionResult.bitmap = this.bitmap;
            livenessDetectionResult.score = this.score;
            livenessDetectionResult.yaw = this.yaw;
            livenessDetectionResult.pitch = this.pitch;
            livenessDetectionResult.roll = this.roll;
            livenessDetectionResult.end = this.end;
            livenessDetectionResult.hasFace = this.hasFace;
            return livenessDetectionResult;
        }
    }

    /**
     * Lets a built result take a replacement bitmap, as LivenessHandler does with the rotated
     * copy.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
