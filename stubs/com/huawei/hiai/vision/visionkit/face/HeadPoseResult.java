// Stand-in for the vision kit's head pose result: the pose code and its confidence.
package com.huawei.hiai.vision.visionkit.face;

public class HeadPoseResult {
    private int headpose;

    private float confidence;

    public int getHeadpose() {
        return headpose;
    }

    public void setHeadpose(int headpose) {
        this.headpose = headpose;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }
}
