/*
 * Describes one summerization segment by its start and end frame timestamps plus a source video
 * string. The timestamps default to 0 and the string to null, with no range checks.
 */
package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

import com.google.gson.annotations.SerializedName;

/**
 * The video summerization info.
 */
public class AestheticVideoSummerization {

    private long startFrameTimeStamp;

    private long endFrameTimeStamp;

    /**
     * Gson reads and writes this field under the JSON key srcVideo, while the unannotated
     * timestamp fields use their own field names.
     */
    @SerializedName("srcVideo")
    private String mSrcVideo;

    public long getEndFrameTimeStamp() {
        return endFrameTimeStamp;
    }

    public String getSrcVideo() {
        return mSrcVideo;
    }

    public long getStartFrameTimeStamp() {
        return startFrameTimeStamp;
    }

    public void setEndFrameTimeStamp(long endFrameTimeStamp) {
        this.endFrameTimeStamp = endFrameTimeStamp;
    }

    public void setSrcVideo(String srcVideo) {
        this.mSrcVideo = srcVideo;
    }

    public void setStartFrameTimeStamp(long startFrameTimeStamp) {
        this.startFrameTimeStamp = startFrameTimeStamp;
    }
}
