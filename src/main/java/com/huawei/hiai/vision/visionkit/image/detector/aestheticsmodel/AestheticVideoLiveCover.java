/*
 * Holds the start and end frame timestamps of a live cover as plain long fields. Both stay 0 until
 * set, and nothing checks that the end comes after the start.
 */
package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

/**
 * The live cover info.
 */
public class AestheticVideoLiveCover {

    private long startFrameTimeStamp;

    private long endFrameTimeStamp;

    public long getEndFrameTimeStamp() {
        return endFrameTimeStamp;
    }

    public long getStartFrameTimeStamp() {
        return startFrameTimeStamp;
    }

    public void setEndFrameTimeStamp(long endFrameTimeStamp) {
        this.endFrameTimeStamp = endFrameTimeStamp;
    }

    public void setStartFrameTimeStamp(long startFrameTimeStamp) {
        this.startFrameTimeStamp = startFrameTimeStamp;
    }
}
