/*
 * Holds the single frame timestamp of a static cover; it reads 0 until setFrameTimeStamp stores a
 * value unchanged.
 */
package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

/**
 * The static cover info.
 */
public class AestheticVideoStaticCover {

    private long mFrameTimeStamp = 0;

    public long getFrameTimeStamp() {
        return mFrameTimeStamp;
    }

    public void setFrameTimeStamp(long staticCoverFrameTimeStamp) {
        this.mFrameTimeStamp = staticCoverFrameTimeStamp;
    }
}
