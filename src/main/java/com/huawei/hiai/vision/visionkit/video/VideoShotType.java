/*
 * Converts one shot-type entry, made of a type code, its probability and the time intervals it
 * covers, between a Bundle and an object. fromBundle and toBundle use the same three keys, and
 * each interval is stored as a nested Bundle through VideoTimeInterval.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频镜头类型实体
 */
public class VideoShotType {

    private static final String TAG = "VideoShotType";

    /**
     * Defaults to 32 only for objects built directly; fromBundle overwrites it with getInt, which
     * gives 0 when video_shot_type is missing.
     */
    private int shotType = 32;

    private float shotTypeProbability = 0f;

    private List<VideoTimeInterval> videoTimeIntervals = new ArrayList<>();

    /**
     * A null Bundle returns the defaults: type 32, probability 0 and an empty interval list.
     */
    public static VideoShotType fromBundle(Bundle bundle) {
        VideoShotType videoShotType = new VideoShotType();
        if (bundle == null) {
            return videoShotType;
        }
        videoShotType.setVideoShotType(bundle.getInt("video_shot_type"));
        videoShotType.setShotTypeProbability(bundle.getFloat("video_shot_probability"));
        ArrayList<Parcelable> list = null;
        try {
            list = bundle.getParcelableArrayList("video_time_interval");
        } catch (ArrayIndexOutOfBoundsException mE) {
            HiAILog.e(TAG, "VideoShotType list is null");
        }

        // Non-Bundle entries become empty Bundles, so each entry yields a default interval and the
        // list keeps its original size. A read failure caught above leaves the empty default.
        if (list != null) {
            ArrayList<VideoTimeInterval> videoTimeIntervals = new ArrayList<>(list.size());
            for (Parcelable parcelable : list) {
                Bundle parcelable1 = new Bundle();
                if (parcelable instanceof Bundle) {
                    parcelable1 = (Bundle) parcelable;
                }
                VideoTimeInterval videoTimeInterval = VideoTimeInterval.fromBundle(parcelable1);
                videoTimeIntervals.add(videoTimeInterval);
            }
            videoShotType.setVideoTimeIntervals(videoTimeIntervals);
        }

        return videoShotType;
    }

    public float getShotTypeProbability() {
        return shotTypeProbability;
    }

    public int getVideoShotType() {
        return shotType;
    }

    public List<VideoTimeInterval> getVideoTimeIntervals() {
        return videoTimeIntervals;
    }

    public void setShotTypeProbability(float shotTypeProbability) {
        this.shotTypeProbability = shotTypeProbability;
    }

    public void setVideoShotType(int shotType) {
        this.shotType = shotType;
    }

    /**
     * Null is ignored, so the list stays non-null through this setter.
     */
    public void setVideoTimeIntervals(List<VideoTimeInterval> videoTimeIntervals) {
        HiAILog.e(TAG, "VideoShotType setVideoTimeIntervals");
        if (videoTimeIntervals != null) {
            this.videoTimeIntervals = videoTimeIntervals;
        }
    }

    /**
     * Writes type, probability and the interval list under the keys fromBundle reads, so a round
     * trip restores all three.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("video_shot_type", shotType);
        bundle.putFloat("video_shot_probability", shotTypeProbability);

        if (videoTimeIntervals != null) {
            HiAILog.e(TAG, "VideoShotType videoTimeIntervals != null");
            ArrayList<Bundle> intervalBundles = new ArrayList<>(videoTimeIntervals.size());
            for (VideoTimeInterval videoTimeInterval : videoTimeIntervals) {
                Bundle intervalItem = videoTimeInterval.toBundle();
                intervalBundles.add(intervalItem);
            }
            bundle.putParcelableArrayList("video_time_interval", intervalBundles);
        }

        return bundle;
    }
}
