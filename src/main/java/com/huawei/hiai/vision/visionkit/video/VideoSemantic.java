/*
 * Converts a semantic video result between a Bundle and an object, covering interval, timestamp,
 * two char arrays, a short feature map, a label list and a time-interval list. fromBundle decodes
 * nested label and interval Bundles through VideoLabel.fromBundle and
 * VideoTimeInterval.fromBundle. toBundle writes them back under the same keys, so the two methods
 * round-trip. Unlike VideoParsing it carries no face data and makes no Gson calls; the
 * @SerializedName names apply only if the object is serialized with Gson.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class VideoSemantic {

    private static final String TAG = "VideoSemantic";

    @SerializedName("midResult")
    private char[] midResult;

    @SerializedName("midScore")
    private char[] midScore;

    @SerializedName("featureMap")
    private short[] featureMap;

    /**
     * Starts empty and setVideoLabels ignores null, so a Bundle without labels leaves this empty.
     */
    @SerializedName("videoLabels")
    private ArrayList<VideoLabel> videoLabels = new ArrayList<>();

    @SerializedName("interval")
    private int interval = 0;

    @SerializedName("timeStamp")
    private long timeStamp = 0;

    /**
     * Starts empty, but setVideoTimeIntervals accepts null, and toBundle checks it for null before
     * iterating.
     */
    @SerializedName("videoTimeIntervals")
    private List<VideoTimeInterval> videoTimeIntervals = new ArrayList<>();


    /**
     * A null Bundle returns the defaults. Missing interval or timestamp keys read as 0, and
     * missing array keys leave the arrays null.
     */
    public static VideoSemantic fromBundle(Bundle bundle) {
        VideoSemantic videoSemantic = new VideoSemantic();
        if (bundle == null) {
            return videoSemantic;
        }
        videoSemantic.setInterval(bundle.getInt("interval"));
        videoSemantic.setTimeStamp(bundle.getLong("time_stamp"));
        videoSemantic.setMidResult(bundle.getCharArray("mid_result"));
        videoSemantic.setMidScore(bundle.getCharArray("mid_score"));
        videoSemantic.setFeatureMap(bundle.getShortArray("feature_map"));
        // An ArrayIndexOutOfBoundsException while reading the list is logged and treated as an
        // absent list, leaving the empty default.
        ArrayList<Parcelable> list = null;
        try {
            list = bundle.getParcelableArrayList("video_label");
        } catch (ArrayIndexOutOfBoundsException mE) {
            HiAILog.e(TAG, "list is null");
        }

        if (list != null) {
            ArrayList<VideoLabel> videoLabelsTemp = new ArrayList<>(list.size());
            for (Parcelable parcelable : list) {
                // A non-Bundle entry is replaced by an empty Bundle, so every entry yields a
                // default-filled label and the result has the same size as the parcelable list.
                // VideoParsing differs here because it skips such entries.
                Bundle parcelable1 = new Bundle();
                if (parcelable instanceof Bundle) {
                    parcelable1 = (Bundle) parcelable;
                }
                VideoLabel videoLabel = VideoLabel.fromBundle(parcelable1);
                videoLabelsTemp.add(videoLabel);
            }
            videoSemantic.setVideoLabels(videoLabelsTemp);
        }

        // Time intervals follow the same pattern: entries that are not Bundles become default
        // intervals, and a read failure leaves the default empty list.
        ArrayList<Parcelable> intervalList = null;
        try {
            intervalList = bundle.getParcelableArrayList("video_time_interval");
        } catch (ArrayIndexOutOfBoundsException mE) {
            HiAILog.e(TAG, "visionkit VideoLabelContents list is null");
        }

        if (intervalList != null) {
            ArrayList<VideoTimeInterval> videoIntervalsTemp = new ArrayList<>(intervalList.size());
            for (Parcelable parcelable : intervalList) {
                Bundle parcelable1 = new Bundle();
                if (parcelable instanceof Bundle) {
                    parcelable1 = (Bundle) parcelable;
                }
                VideoTimeInterval videoInterval = VideoTimeInterval.fromBundle(parcelable1);
                videoIntervalsTemp.add(videoInterval);
            }
            videoSemantic.setVideoTimeIntervals(videoIntervalsTemp);
        }

        return videoSemantic;
    }

    public short[] getFeatureMap() {
        return featureMap;
    }

    public int getInterval() {
        return interval;
    }

    public char[] getMidResult() {
        return midResult;
    }

    public char[] getMidScore() {
        return midScore;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public ArrayList<VideoLabel> getVideoLabels() {
        return videoLabels;
    }

    public List<VideoTimeInterval> getVideoTimeIntervals() {
        return videoTimeIntervals;
    }

    public void setFeatureMap(short[] featureMap) {
        this.featureMap = featureMap;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMidResult(char[] midResult) {
        this.midResult = midResult;
    }

    public void setMidScore(char[] midScore) {
        this.midScore = midScore;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setVideoLabels(ArrayList<VideoLabel> videoLabels) {
        if (videoLabels != null) {
            this.videoLabels = videoLabels;
        }
    }

    public void setVideoTimeIntervals(List<VideoTimeInterval> videoTimeIntervals) {
        this.videoTimeIntervals = videoTimeIntervals;
    }


    /**
     * Writes the fields under the keys fromBundle reads. Each label and interval becomes its own
     * nested Bundle in a parcelable list, and a null interval list is left out.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("interval", interval);
        bundle.putLong("time_stamp", timeStamp);
        bundle.putCharArray("mid_result", midResult);
        bundle.putCharArray("mid_score", midScore);
        bundle.putShortArray("feature_map", featureMap);
        if (videoLabels != null) {
            ArrayList<Bundle> list = new ArrayList<>(videoLabels.size());
            for (VideoLabel label : videoLabels) {
                Bundle itemBundle = label.toBundle();
                list.add(itemBundle);
            }
            bundle.putParcelableArrayList("video_label", list);
        }

        if (videoTimeIntervals != null) {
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
