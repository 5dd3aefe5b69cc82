/*
 * Video semantic analysis result made of an int interval and a list of VideoLabel entries. Gson
 * can fill it through the serialized names. It also converts to and from a Bundle, where the
 * labels travel as a list of per-label Bundles under "video_label" by way of VideoLabel.fromBundle
 * and toBundle.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

/**
 * 视频分析的结果
 */
public class VideoSegsemantic {
    public static final String TAG = "VideoSegsemantic";

    @SerializedName("interval")
    public int interval = 0;

    @SerializedName("videoLabels")
    public ArrayList<VideoLabel> videoLabels = new ArrayList<>();

    public VideoSegsemantic() {
    }

    public VideoSegsemantic(int interval, ArrayList<VideoLabel> videoLabels) {
        this.interval = interval;
        this.videoLabels = videoLabels;
    }

    /**
     * 从bundle里获取数据并转成VideoSegsemantic
     *
     * @param bundle Bundle
     * @return VideoSegsemantic
     */
    public static VideoSegsemantic fromBundle(Bundle bundle) {
        // Always returns a non-null object. With a null Bundle it keeps interval 0 and an empty
        // label list.
        VideoSegsemantic segsemantic = new VideoSegsemantic();
        if (bundle != null) {
            segsemantic.setInterval(bundle.getInt("interval"));

            ArrayList<Bundle> list = null;
            // An ArrayIndexOutOfBoundsException while reading the list is logged and treated like
            // a missing list, so the default empty labels remain.
            try {
                list = bundle.getParcelableArrayList("video_label");
            } catch (ArrayIndexOutOfBoundsException e) {
                HiAILog.e(TAG, "list is null");
            }

            if (list != null) {
                // Labels keep the order of the Bundle list, one VideoLabel per entry.
                ArrayList<VideoLabel> videoLabels = new ArrayList<>(list.size());
                for (Bundle labelBundle : list) {
                    videoLabels.add(VideoLabel.fromBundle(labelBundle));
                }
                segsemantic.setVideoLabels(videoLabels);
            }
        }
        return segsemantic;
    }

    public ArrayList<VideoLabel> getVideoLabels() {
        return videoLabels;
    }

    /**
     * 设置videolabel
     * @param videoLabels list
     */
    public void setVideoLabels(ArrayList<VideoLabel> videoLabels) {
        // A null argument is ignored, so the list stays non-null when set through here. The
        // two-argument constructor assigns directly and can still store null.
        if (videoLabels != null) {
            this.videoLabels = videoLabels;
        }
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * 转成bundle
     *
     * @return bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        bundle.putInt("interval", interval);
        // The list can be null only if it was set by the constructor or through the public field.
        // In that case no "video_label" key is written, and fromBundle then keeps its empty
        // default list.
        if (videoLabels != null) {
            // convert video label
            ArrayList<Bundle> list = new ArrayList<>(videoLabels.size());
            for (VideoLabel label : videoLabels) {
                list.add(label.toBundle());
            }
            bundle.putParcelableArrayList("video_label", list);
        }
        return bundle;
    }
}
