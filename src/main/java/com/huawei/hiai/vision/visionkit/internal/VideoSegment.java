/*
 * Holds one segment of a video analysis result: its id, start and end frame numbers and
 * timestamps, and the list of VideoTrack results. Gson fills these from the JSON keys named in
 * @SerializedName. The numeric fields start at -1 and the track list at null, so a key absent from
 * the JSON leaves that value, which callers can check for. Setters store values as given; nothing
 * checks that the start comes before the end.
 */
package com.huawei.hiai.vision.visionkit.internal;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.video.VideoTrack;

import java.util.List;

/**
 * 视频分段中包含视频轨道信息
 */
public class VideoSegment {

    /**
     * The int -1 also fills the two long timestamp fields through widening, so every numeric field
     * uses the same unset marker.
     */
    private static final int NEGATIVE_INT_NUMBER_ONE = -1;

    /**
     * 片段序号
     */
    @SerializedName("segmentId")
    private int mSegmentId = NEGATIVE_INT_NUMBER_ONE;

    /**
     * 片段起始帧序号
     */
    @SerializedName("startFrameNumber")
    private int mStartFrameNumber = NEGATIVE_INT_NUMBER_ONE;

    /**
     * 片段起始帧的时间戳
     */
    @SerializedName("startFrameTimestamp")
    private long mStartFrameTimestamp = NEGATIVE_INT_NUMBER_ONE;

    /**
     * 片段结束帧序号
     */
    @SerializedName("endFrameNumber")
    private int mEndFrameNumber = NEGATIVE_INT_NUMBER_ONE;

    /**
     * 片段结束帧的时间戳
     */
    @SerializedName("endFrameTimestamp")
    private long mEndFrameTimestamp = NEGATIVE_INT_NUMBER_ONE;

    /**
     * 视频轨道分析结果
     */
    @SerializedName("tracks")
    private List<VideoTrack> mTracks = null;

    /**
     * 获取片段结束帧序号
     *
     * @return mEndFrameNumber
     */
    public int getEndFrameNumber() {
        return mEndFrameNumber;
    }

    /**
     * 获取片段结束帧的时间戳
     *
     * @return mEndFrameTimestamp
     */
    public long getEndFrameTimestamp() {
        return mEndFrameTimestamp;
    }

    /**
     * 获取片段序号
     *
     * @return mSegmentId
     */
    public int getSegmentId() {
        return mSegmentId;
    }

    /**
     * 获取片段起始帧序号
     *
     * @return mStartFrameNumber
     */
    public int getStartFrameNumber() {
        return mStartFrameNumber;
    }

    /**
     * 获取片段起始帧的时间戳
     *
     * @return mStartFrameTimestamp
     */
    public long getStartFrameTimestamp() {
        return mStartFrameTimestamp;
    }

    /**
     * 获取视频轨道分析结果
     *
     * @return mTracks
     */
    public List<VideoTrack> getTracks() {
        // Returns the stored list itself, or null if it was never set, so changes made through the
        // returned list alter this segment.
        return mTracks;
    }

    /**
     * 更新片段结束帧序号
     *
     * @param endFrameNumber
     */
    public void setEndFrameNumber(int endFrameNumber) {
        this.mEndFrameNumber = endFrameNumber;
    }

    /**
     * 更新片段结束帧的时间戳
     *
     * @param endFrameTimestamp
     */
    public void setEndFrameTimestamp(long endFrameTimestamp) {
        this.mEndFrameTimestamp = endFrameTimestamp;
    }

    /**
     * 更新片段序号
     *
     * @param segmentId
     */
    public void setSegmentId(int segmentId) {
        this.mSegmentId = segmentId;
    }

    /**
     * 更新片段起始帧序号
     *
     * @param startFrameNumber
     */
    public void setStartFrameNumber(int startFrameNumber) {
        this.mStartFrameNumber = startFrameNumber;
    }

    /**
     * 更新片段起始帧的时间戳
     *
     * @param startFrameTimestamp
     */
    public void setStartFrameTimestamp(long startFrameTimestamp) {
        this.mStartFrameTimestamp = startFrameTimestamp;
    }

    /**
     * 更新视频轨道分析结果
     *
     * @param tracks
     */
    public void setTracks(List<VideoTrack> tracks) {
        // The list is kept by reference, not copied, so later changes to the caller's list show up
        // here.
        this.mTracks = tracks;
    }
}
