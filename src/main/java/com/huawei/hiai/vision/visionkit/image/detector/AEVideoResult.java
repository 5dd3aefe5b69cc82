/*
 * Holds the outcome of an asynchronous video job: a static cover as a single Long, a live cover as
 * a Pair of Longs, a list of summarization segments and a result code. These are filled either
 * through the three-argument constructor or through the setters.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import android.util.Pair;

import com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel.AestheticVideoSummerization;

import java.util.List;

/**
 * THE Class is  Video Asynchronous processing result
 * 
 * 
 */
public class AEVideoResult {
    /**
     * Boxed so it can be null. The no-argument constructor leaves it and the other object fields
     * null and leaves resultCode at 0.
     */
    private Long mVideoStaticCover;

    private Pair<Long, Long> mVideoLiveCover;

    private List<AestheticVideoSummerization> mVideoSummerization;

    private int resultCode;

    public AEVideoResult() {}

    public int getResultCode() {
        return resultCode;
    }

    public Pair<Long, Long> getVideoLiveCover() {
        return mVideoLiveCover;
    }

    public Long getVideoStaticCover() {
        return mVideoStaticCover;
    }

    public List<AestheticVideoSummerization> getVideoSummerization() {
        return mVideoSummerization;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setVideoLiveCover(Pair<Long, Long> videoLiveCover) {
        this.mVideoLiveCover = videoLiveCover;
    }

    public void setVideoStaticCover(Long videoStaticCover) {
        this.mVideoStaticCover = videoStaticCover;
    }

    public void setVideoSummerization(List<AestheticVideoSummerization> videoSummerization) {
        this.mVideoSummerization = videoSummerization;
    }

     /**
     * <p> The constructor initializes various configuration information</p>
     * <p>
     * 
     * @param videoStaticCover videoStaticCover
     * @param videoLiveCover videoLiveCover
     * @param videoSummerization videoSummerization
     */
    public AEVideoResult(
            long videoStaticCover,
            Pair<Long, Long> videoLiveCover,
            List<AestheticVideoSummerization> videoSummerization) {
        // The primitive long argument is autoboxed here, so this constructor always yields a
        // non-null static cover, while resultCode stays at 0 until setResultCode is called.
        this.mVideoStaticCover = videoStaticCover;
        this.mVideoLiveCover = videoLiveCover;
        this.mVideoSummerization = videoSummerization;
    }
}
