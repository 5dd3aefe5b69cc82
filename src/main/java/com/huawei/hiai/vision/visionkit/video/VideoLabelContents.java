/*
 * One label found in a video: its id, type and probability, plus the time intervals where it
 * applies. It is carried by Gson through its SerializedName fields or through a Bundle. toBundle
 * writes the scalar fields under VideoKey names and nests one Bundle per VideoTimeInterval.
 * fromBundle reverses this and hands each interval to VideoTimeInterval.fromBundle. VideoLabel
 * embeds a list of these objects and converts them through the same two methods.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class VideoLabelContents {
    @com.google.gson.annotations.SerializedName("labelId")
    private int labelId = LABEL_UNKNOWN;

    @com.google.gson.annotations.SerializedName("probability")
    private float probability = 0;

    @com.google.gson.annotations.SerializedName("labelType")
    private int labelType = LABEL_UNKNOWN;

    @com.google.gson.annotations.SerializedName("videoTimeIntervals")
    private List<VideoTimeInterval> videoTimeIntervals = new ArrayList<>();

    /**
     * Default for both labelId and labelType until a value is set.
     */
    private static final int LABEL_UNKNOWN = -1;

    /**
     * labelType is stored as given. setLabelType does not check it against these three values.
     */
    private static final int VIDEO_LABEL_TYPE_DYNAMIC = 0; //动态标签
    private static final int VIDEO_LABEL_TYPE_STILL = 1; //静态标签
    private static final int VIDEO_LABEL_TYPE_HIGHTLIGHT = 2; //高光标签
    private static final String TAG = "VideoLabelContents";

    public VideoLabelContents() {
    }

    public int getLabelId() {
        return labelId;
    }

    public int getLabelType() {
        return labelType;
    }

    public float getProbability() {
        return probability;
    }

    public List<VideoTimeInterval> getVideoTimeIntervals() {
        return videoTimeIntervals;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    /**
     * Replaces the list by reference. Null keeps the current list, so the field is never null
     * here.
     */
    public void setVideoTimeIntervals(List<VideoTimeInterval> videoTimeIntervals) {
        if (videoTimeIntervals != null) {
            this.videoTimeIntervals = videoTimeIntervals;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(VideoKey.LABEL_ID, labelId);
        bundle.putInt(VideoKey.LABEL_TYPE, labelType);
        bundle.putFloat(VideoKey.PROBABILITY, probability);
        if (videoTimeIntervals != null) {
            ArrayList<Bundle> list = new ArrayList<>(videoTimeIntervals.size());
            for (VideoTimeInterval video : videoTimeIntervals) {
                list.add(video.toBundle());
            }
            bundle.putParcelableArrayList(VideoKey.VIDEO_TIME_INTERVAL, list);
        }
        return bundle;
    }

    /**
     * A null bundle keeps the -1 defaults for id and type. Otherwise a missing LABEL_ID or
     * LABEL_TYPE reads as 0, not -1.
     */
    public static VideoLabelContents fromBundle(Bundle bundle) {
        VideoLabelContents labelContents = new VideoLabelContents();
        if (bundle == null) {
            return labelContents;
        }
        labelContents.setLabelId(bundle.getInt(VideoKey.LABEL_ID));
        labelContents.setLabelType(bundle.getInt(VideoKey.LABEL_TYPE));
        labelContents.setProbability(bundle.getFloat(VideoKey.PROBABILITY));
        ArrayList<Bundle> arrayList = null;
        try {
            arrayList = bundle.getParcelableArrayList(VideoKey.VIDEO_TIME_INTERVAL);
        } catch (ArrayIndexOutOfBoundsException e) {
            // The failure is logged and handled like an absent list, so the entry is returned with
            // an empty interval list.
            HiAILog.e(TAG, "visionkit VideoLabelContents list is null");
        }
        if (arrayList == null) {
            return labelContents;
        }
        List<VideoTimeInterval> videoTimeIntervalList = new ArrayList<>(arrayList.size());
        // Entries that are not Bundles become empty Bundles, so each list slot still yields one
        // VideoTimeInterval and the list length is kept.
        for (Object videoTimeParcelable : arrayList) {
            Bundle videoTimeBundle = videoTimeParcelable instanceof Bundle ? (Bundle) videoTimeParcelable : new Bundle();
            videoTimeIntervalList.add(VideoTimeInterval.fromBundle(videoTimeBundle));
        }
        labelContents.setVideoTimeIntervals(videoTimeIntervalList);
        return labelContents;
    }
}
