/*
 * Data for one video frame as mapped by Gson: a timestamp, a frame number, and an optional
 * detected face with its feature. Each field has a plain getter and setter with no checks.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceFeature;

public class VideoFrame {

    @com.google.gson.annotations.SerializedName("timestamp")
    private long mTimestamp;

    /**
     * -1 marks a frame number that has not been set. Gson keeps this value when the JSON lacks
     * frameNumber, because the class has a no-argument constructor.
     */
    @com.google.gson.annotations.SerializedName("frameNumber")
    private int mFrameNumber = -1;

    /**
     * Null when no face is attached, so callers must check it before use.
     */
    @com.google.gson.annotations.SerializedName("face")
    private Face mFace = null;

    @com.google.gson.annotations.SerializedName("faceFeature")
    private FaceFeature mFaceFeature = null;

    public Face getFace() {
        return mFace;
    }

    public FaceFeature getFaceFeature() {
        return mFaceFeature;
    }

    public int getFrameNumber() {
        return mFrameNumber;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setFace(Face face) {
        this.mFace = face;
    }

    public void setFaceFeature(FaceFeature faceFeature) {
        this.mFaceFeature = faceFeature;
    }

    public void setFrameNumber(int frameNumber) {
        this.mFrameNumber = frameNumber;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }
}
