/*
 * Describes one tracked object across a run of video frames as a plain Gson-mapped bean: its id,
 * its type, its first and last frame numbers and timestamps, the per-frame content and any
 * sub-tracks. Every numeric field starts at -1 to mark it as not yet set, and mFrames and
 * mInnerTracks start null. Because mInnerTracks holds further VideoTrack objects, a track can nest
 * to any depth.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoTrack {

    /** human face track*/
    public static final int VIDEO_TRACK_TYPE_FACE = 0;

    /** human body track*/
    public static final int VIDEO_TRACK_TYPE_HUMAN = 1;

    // 轨迹id
    @SerializedName("trackId")
    private int mTrackId = -1;

    // 轨迹类型
    @SerializedName("trackType")
    private int mTrackType = -1;

    // 第一帧帧编号
    @SerializedName("startFrameNumber")
    private int mStartFrameNumber = -1;

    // 第一帧时间戳
    @SerializedName("startFrameTimestamp")
    private long mStartFrameTimestamp = -1;

    // 最后一帧帧编号
    @SerializedName("endFrameNumber")
    private int mEndFrameNumber = -1;

    // 最后一帧时间戳
    @SerializedName("endFrameTimestamp")
    private long mEndFrameTimestamp = -1;

    // 每一帧内容
    @SerializedName("frames")
    private List<VideoFrame> mFrames = null;

    // 该轨迹内部的子轨迹
    @SerializedName("tracks")
    private List<VideoTrack> mInnerTracks;

    public int getEndFrameNumber() {
        return mEndFrameNumber;
    }

    /**
     * Timestamps are long while frame numbers are int, and -1 in either means that bound was never
     * set.
     */
    public long getEndFrameTimestamp() {
        return mEndFrameTimestamp;
    }

    public List<VideoFrame> getFrames() {
        return mFrames;
    }

    public List<VideoTrack> getInnerTracks() {
        return mInnerTracks;
    }

    public int getStartFrameNumber() {
        return mStartFrameNumber;
    }

    public long getStartFrameTimestamp() {
        return mStartFrameTimestamp;
    }

    public int getTrackId() {
        return mTrackId;
    }

    /**
     * Returns the raw stored int; nothing restricts it to VIDEO_TRACK_TYPE_FACE (0) or
     * VIDEO_TRACK_TYPE_HUMAN (1), and -1 means unset.
     */
    public int getTrackType() {
        return mTrackType;
    }

    public void setEndFrameNumber(int endFrameNumber) {
        mEndFrameNumber = endFrameNumber;
    }

    public void setEndFrameTimestamp(long endFrameTimestamp) {
        mEndFrameTimestamp = endFrameTimestamp;
    }

    public void setFrames(List<VideoFrame> frames) {
        mFrames = frames;
    }

    public void setStartFrameNumber(int startFrameNumber) {
        mStartFrameNumber = startFrameNumber;
    }

    public void setStartFrameTimestamp(long startFrameTimestamp) {
        mStartFrameTimestamp = startFrameTimestamp;
    }

    public void setTrackId(int trackId) {
        mTrackId = trackId;
    }

    public void setTrackType(int trackType) {
        mTrackType = trackType;
    }

    /**
     * Sets the list that getInnerTracks returns; the list is stored by reference, not copied.
     */
    public void setTracks(List<VideoTrack> tracks) {
        mInnerTracks = tracks;
    }
}
