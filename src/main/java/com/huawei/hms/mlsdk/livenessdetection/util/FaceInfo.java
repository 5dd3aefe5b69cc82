/*
 * Mutable holder for one detected face: integer bounding-box edges, float pose angles, size and
 * rotations, and three boolean flags, all public. toString prints every field.
 */
package com.huawei.hms.mlsdk.livenessdetection.util;

/**
 * This class includes face information.
 *
 */
public class FaceInfo {
    public boolean isCenter;
    public boolean isSunglass;
    public boolean isMask;

    /**
     * The four edges are integers while size and pose are floats; nothing here ties the edges to
     * faceWidth or faceHeight.
     */
    public int leftBound;

    public int topBound;

    public int rightBound;

    public int bottomBound;

    // pose value
    public float yaw;
    public float pitch;
    public float roll;

    public float faceWidth;

    public float faceHeight;

    public float rotation;
    public float faceRotation;

    /**
     * Zeroes every numeric field; the three booleans keep their default of false.
     */
    public FaceInfo() {
        leftBound = 0;
        topBound = 0;
        rightBound = 0;
        bottomBound = 0;
        yaw = 0.0f;
        pitch = 0.0f;
        roll = 0.0f;
        faceWidth = 0.0f;
        faceHeight = 0.0f;
        rotation = 0.0f;
        faceRotation = 0.0f;
    }

    @Override
    public String toString() {
        return "MLLivenessDetectionFaceInfo{" + "leftBound=" + leftBound + ", topBound=" + topBound + ", rightBound="
                + rightBound + ", bottomBound=" + bottomBound + ", yaw=" + yaw + ", pitch=" + pitch + ", roll=" + roll
                + ", faceWidth=" + faceWidth + ", faceHeight=" + faceHeight + ", rotation=" + rotation + ", isMask="
                + isMask + ", isSunglass=" + isSunglass + ", isCenter=" + isCenter + ", faceRotation=" + faceRotation
                + '}';
    }
}
