/*
 * Holds one camera-movement result (a type id, its probability and the time intervals where it
 * occurs) and converts it to and from an Android Bundle. toBundle nests each VideoTimeInterval as
 * its own Bundle inside a list, and fromBundle rebuilds each one through
 * VideoTimeInterval.fromBundle, so both directions must use the same keys. The literal keys
 * written in toBundle have the same text as the VideoKey constants that fromBundle reads.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class CameraMovement {
    private static final int CAMERA_MOVEMENT = 0;
    private static final String TAG = "CameraMovement";
    private int cameraMovementId;
    private float cameraMovementProbability;
    /**
     * Starts empty and is never set to null in this class. The getter returns this live list, so
     * edits made by callers change the object itself.
     */
    private List<VideoTimeInterval> videoTimeIntervals = new ArrayList<>(); //视频中运镜区间列表

    public int getCameraMovementId() {
        return cameraMovementId;
    }

    public float getCameraMovementProbability() {
        return cameraMovementProbability;
    }

    public List<VideoTimeInterval> getVideoTimeIntervals() {
        return videoTimeIntervals;
    }

    public void setCameraMovementId(int cameraMovementId) {
        this.cameraMovementId = cameraMovementId;
    }

    public void setCameraMovementProbability(float cameraMovementProbability) {
        this.cameraMovementProbability = cameraMovementProbability;
    }

    /**
     * Appends to the existing list instead of replacing it, and ignores null. Two calls with two
     * intervals each leave four intervals.
     */
    public void setVideoTimeIntervals(List<VideoTimeInterval> videoTimeIntervals) {
        if (videoTimeIntervals != null) {
            this.videoTimeIntervals.addAll(videoTimeIntervals);
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("camera_move_type", cameraMovementId);
        bundle.putFloat("camera_move_probability", cameraMovementProbability);
        if (videoTimeIntervals != null) {
            ArrayList<Bundle> list = new ArrayList<>(videoTimeIntervals.size());
            for (VideoTimeInterval video : videoTimeIntervals) {
                list.add(video.toBundle());
            }
            bundle.putParcelableArrayList("video_time_interval", list);
        }
        return bundle;
    }

    /**
     * Missing keys read back as 0 and 0.0f. A null bundle yields an object with those defaults and
     * an empty interval list.
     */
    public static CameraMovement fromBundle(Bundle bundle) {
        CameraMovement camera = new CameraMovement();
        if (bundle != null) {
            camera.setCameraMovementId(bundle.getInt(VideoKey.CAMERA_MOVE_TYPE));
            camera.setCameraMovementProbability(bundle.getFloat(VideoKey.CAMERA_MOVE_PROBABILITY));
            ArrayList<Bundle> arrayList = null;
            try {
                arrayList = bundle.getParcelableArrayList(VideoKey.VIDEO_TIME_INTERVAL);
            } catch (ArrayIndexOutOfBoundsException e) {
                HiAILog.e(TAG, "arraylist is null");
            }
            if (arrayList != null) {
                List<VideoTimeInterval> videoTimeIntervalList = new ArrayList<>(arrayList.size());
                for (Bundle video : arrayList) {
                    videoTimeIntervalList.add(VideoTimeInterval.fromBundle(video));
                }
                camera.setVideoTimeIntervals(videoTimeIntervalList);
            }
        }
        return camera;
    }
}
