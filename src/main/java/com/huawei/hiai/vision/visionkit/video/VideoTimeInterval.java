/*
 * Holds one detected time span of a video (start and end timestamps and frame numbers, feature
 * vectors and label lists) and converts it to and from an Android Bundle. Gson reads and writes
 * the object as JSON using the @SerializedName keys, while fromBundle and toBundle use their own
 * snake_case keys. The Bundle form carries the four ints, the three float arrays and the
 * label-filter list; videoLabels and videoLabelContents move only through Gson or the setters.
 * Setters store the given arrays and lists by reference, and getters return them as they are, so
 * callers and this object share one instance.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.image.detector.LabelContent;

import java.util.ArrayList;
import java.util.List;

public class VideoTimeInterval {
    @SerializedName("beginTimeStamp")
    private int beginTimeStamp = 0; // 开始时间戳

    @SerializedName("endTimeStamp")
    private int endTimeStamp = 0; // 结束时间戳

    @SerializedName("beginFrame")
    private int beginFrame = 0; // 开始帧

    @SerializedName("endFrame")
    private int endFrame = 0; // 结束帧

    @SerializedName("feature")
    private float[] feature;

    @SerializedName("videoLabels")
    private List<VideoLabel> videoLabels; // 标签

    @SerializedName("videoLabelContents")
    private List<VideoLabelContents> videoLabelContents;

    /**
     *  添加标签过滤模型数据
     */
    @SerializedName("labelFilterContent")
    private List<LabelContent> labelFilterContents;

    /**
     *  视频clip段提取特征
     */
    @SerializedName("clipFeature1")
    private float[] clipFeature1;

    @SerializedName("clipFeature2")
    private float[] clipFeature2;

    private static final String TAG = "VideoTimeInterval";

    /**
     * Builds an interval from a Bundle written with toBundle's keys. A null Bundle yields an
     * interval with all ints 0 and all arrays and lists null. A missing int key reads as 0 and a
     * missing array key as null, so a partial Bundle gives a partly filled interval.
     */
    public static VideoTimeInterval fromBundle(Bundle timeBt) {
        VideoTimeInterval timeInterval = new VideoTimeInterval();
        if (timeBt == null) {
            return timeInterval;
        }

        timeInterval.setBeginTimeStamp(timeBt.getInt("begin_time_stamp"));
        timeInterval.setEndTimeStamp(timeBt.getInt("end_time_stamp"));
        timeInterval.setBeginFrame(timeBt.getInt("begin_frame"));
        timeInterval.setEndFrame(timeBt.getInt("end_frame"));
        timeInterval.setFeature(timeBt.getFloatArray("video_feature"));

        timeInterval.setClipFeature1(timeBt.getFloatArray("video_clip_feature1"));
        timeInterval.setClipFeature2(timeBt.getFloatArray("video_clip_feature2"));

        // Stays null when the key is absent or reading it throws, which leaves labelFilterContents
        // null rather than an empty list.
        List<Parcelable> bundles = null;
        try {
            bundles = timeBt.getParcelableArrayList("label_filter_contents");
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "visionkit VideoLabelContents list is null");
        }
        if (bundles != null) {
            List<LabelContent> LabelFilterInfos = new ArrayList<>(bundles.size());
            for (Parcelable item : bundles) {
                // An item that isn't a Bundle is replaced by an empty one, so the result keeps one
                // LabelContent per stored item; for example, three parcelables give a
                // three-element list.
                Bundle parcelBt = item instanceof Bundle ? (Bundle) item : new Bundle();
                LabelContent labelContent = LabelContent.fromBundle(parcelBt);
                LabelFilterInfos.add(labelContent);
            }
            timeInterval.setLabelFilterContents(LabelFilterInfos);
        }

        return timeInterval;
    }

    public int getBeginFrame() {
        return beginFrame;
    }

    public int getBeginTimeStamp() {
        return beginTimeStamp;
    }

    public float[] getClipFeature1() {
        return clipFeature1;
    }

    public float[] getClipFeature2() {
        return clipFeature2;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public int getEndTimeStamp() {
        return endTimeStamp;
    }

    public float[] getFeature() {
        return feature;
    }

    public List<LabelContent> getLabelFilterContents() {
        return labelFilterContents;
    }

    public List<VideoLabelContents> getVideoLabelContents() {
        return videoLabelContents;
    }

    public List<VideoLabel> getVideoLabels() {
        return videoLabels;
    }

    public void setBeginFrame(int beginFrame) {
        this.beginFrame = beginFrame;
    }

    public void setBeginTimeStamp(int beginTimeStamp) {
        this.beginTimeStamp = beginTimeStamp;
    }

    public void setClipFeature1(float[] clipFeature1) {
        this.clipFeature1 = clipFeature1;
    }

    public void setClipFeature2(float[] clipFeature2) {
        this.clipFeature2 = clipFeature2;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setEndTimeStamp(int endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public void setFeature(float[] feature) {
        this.feature = feature;
    }

    public void setLabelFilterContents(List<LabelContent> labelFilterContents) {
        this.labelFilterContents = labelFilterContents;
    }

    public void setVideoLabelContents(List<VideoLabelContents> videoLabelContents) {
        this.videoLabelContents = videoLabelContents;
    }

    public void setVideoLabels(List<VideoLabel> videoLabels) {
        this.videoLabels = videoLabels;
    }

    /**
     * Writes every Bundle-form field under the keys fromBundle reads, so fromBundle(x.toBundle())
     * restores the ints, arrays and filter list. Null arrays are put as null values, and a null
     * filter list writes no key at all.
     */
    public Bundle toBundle() {
        Bundle timeBt = new Bundle();

        timeBt.putInt("begin_time_stamp", beginTimeStamp);
        timeBt.putInt("end_time_stamp", endTimeStamp);
        timeBt.putInt("begin_frame", beginFrame);
        timeBt.putInt("end_frame", endFrame);
        timeBt.putFloatArray("video_feature", feature);
        timeBt.putFloatArray("video_clip_feature1", clipFeature1);
        timeBt.putFloatArray("video_clip_feature2", clipFeature2);

        if (labelFilterContents != null) {
            ArrayList<Bundle> bundles = new ArrayList<>(labelFilterContents.size());
            // Each element must be non-null, because toBundle is called on it directly.
            for (LabelContent labelContent : labelFilterContents) {
                Bundle parcelBt = labelContent.toBundle();
                bundles.add(parcelBt);
            }
            timeBt.putParcelableArrayList("label_filter_contents", bundles);
        }

        return timeBt;
    }
}
