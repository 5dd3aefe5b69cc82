/*
 * Holds the interval and the list of shot-type entries for a video, and converts them between a
 * Bundle and an object. Decoding is two levels deep. Each entry in video_shot_type_list is a
 * nested Bundle handed to VideoShotType.fromBundle, which in turn decodes its own interval list.
 * toBundle mirrors this structure.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

public class VideoShotTypeResult {
    private static final String TAG = "VideoShotTypeResult";

    private int interval = 0;

    private ArrayList<VideoShotType> videoShotTypes = new ArrayList<>();

    /**
     * A null Bundle gives interval 0 and an empty list. A missing interval key also reads as 0,
     * and a failed list read is logged and leaves the list empty. Non-Bundle entries become
     * default shot types, so the list keeps its size.
     */
    public static VideoShotTypeResult fromBundle(Bundle bundle) {
        VideoShotTypeResult videoShotTypeResult = new VideoShotTypeResult();
        if (bundle == null) {
            return videoShotTypeResult;
        }
        videoShotTypeResult.setInterval(bundle.getInt("interval"));
        ArrayList<Parcelable> list = null;
        try {
            list = bundle.getParcelableArrayList("video_shot_type_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "list is null");
        }
        if (list != null) {
            ArrayList<VideoShotType> videoShotTypeListTemp = new ArrayList<>(list.size());
            for (Parcelable parcelable : list) {
                Bundle parcelable1 = new Bundle();
                if (parcelable instanceof Bundle) {
                    parcelable1 = (Bundle) parcelable;
                }
                VideoShotType videoShotType = VideoShotType.fromBundle(parcelable1);
                videoShotTypeListTemp.add(videoShotType);
            }
            videoShotTypeResult.setVideoShotTypes(videoShotTypeListTemp);
        }
        return videoShotTypeResult;
    }

    public int getInterval() {
        return interval;
    }

    public ArrayList<VideoShotType> getVideoShotTypes() {
        return videoShotTypes;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Leaves this object unchanged and returns a new one with the argument's interval and the same
     * list instance, so both objects share the list. A null argument throws.
     */
    public VideoShotTypeResult setVideoShotTypeResult(VideoShotTypeResult videoShotTypeResult) {
        return new VideoShotTypeResult(videoShotTypeResult.getInterval(), videoShotTypeResult.getVideoShotTypes());
    }

    public void setVideoShotTypes(ArrayList<VideoShotType> videoShotTypes) {
        if (videoShotTypes != null) {
            this.videoShotTypes = videoShotTypes;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("interval", interval);
        if (videoShotTypes != null) {
            ArrayList<Bundle> list = new ArrayList<>(videoShotTypes.size());
            for (VideoShotType videoShotType : videoShotTypes) {
                Bundle itemBundle = videoShotType.toBundle();
                list.add(itemBundle);
            }
            bundle.putParcelableArrayList("video_shot_type_list", list);
        }
        return bundle;
    }

    public VideoShotTypeResult() {
    }

    /**
     * Unlike setVideoShotTypes, this stores the list as given, including null; toBundle's null
     * check covers that case.
     */
    public VideoShotTypeResult(int interval, ArrayList<VideoShotType> videoShotType) {
        this.interval = interval;
        this.videoShotTypes = videoShotType;
    }
}
