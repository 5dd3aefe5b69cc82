/*
 * A video's classification result (category and sub-category, each with a probability) plus a list
 * of VideoLabelContents. It is carried either by Gson through its SerializedName fields or through
 * a Bundle. toBundle writes the scalar fields under VideoKey names and nests one Bundle per
 * contents entry. fromBundle reads them back and rebuilds each entry with
 * VideoLabelContents.fromBundle, so each level converts its own children.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class VideoLabel {
    /**
     * -1 marks an unknown category. fromBundle overwrites it with whatever getInt returns.
     */
    @com.google.gson.annotations.SerializedName("category")
    private int category = CATEGORY_UNKNOWN;

    @com.google.gson.annotations.SerializedName("subCategory")
    private int subCategory = CATEGORY_UNKNOWN;

    @com.google.gson.annotations.SerializedName("probability")
    private float probability = 0.0f;

    @com.google.gson.annotations.SerializedName("subProbability")
    private float subProbability = 0.0f;

    /**
     * Starts empty and stays non-null in this class, because the setter skips null.
     */
    @com.google.gson.annotations.SerializedName("videoLabelContents")
    private List<VideoLabelContents> videoLabelContents = new ArrayList<>();
    private static final String TAG = "VideoLabel";
    private static final int CATEGORY_UNKNOWN = -1;

    public int getCategory() {
        return category;
    }

    public float getProbability() {
        return probability;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public float getSubProbability() {
        return subProbability;
    }

    public List<VideoLabelContents> getVideoLabelContents() {
        return videoLabelContents;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public void setSubProbability(float subProbability) {
        this.subProbability = subProbability;
    }

    /**
     * Replaces the list by reference rather than copying or appending. Null keeps the current
     * list.
     */
    public void setVideoLabelContents(List<VideoLabelContents> videoLabelContents) {
        if (videoLabelContents != null) {
            this.videoLabelContents = videoLabelContents;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(VideoKey.CATEGORY, category);
        bundle.putFloat(VideoKey.CATEGORY_PROBABILITY, probability);
        bundle.putInt(VideoKey.SUB_CATEGORY, subCategory);
        bundle.putFloat(VideoKey.SUB_CATEGORY_PROBABILITY, subProbability);
        if (videoLabelContents != null) {
            ArrayList<Bundle> list = new ArrayList<>(videoLabelContents.size());
            for (VideoLabelContents video : videoLabelContents) {
                list.add(video.toBundle());
            }
            bundle.putParcelableArrayList(VideoKey.VIDEO_LABEL_CONTENTS, list);
        }
        return bundle;
    }

    /**
     * Always returns a fresh label. A null bundle yields the -1 and 0.0f defaults.
     */
    public static VideoLabel fromBundle(Bundle bundle) {
        VideoLabel label = new VideoLabel();
        if (bundle == null) {
            return label;
        }
        // A missing key reads as 0, not CATEGORY_UNKNOWN, so a bundle without a category gives
        // category 0.
        label.setCategory(bundle.getInt(VideoKey.CATEGORY));
        label.setProbability(bundle.getFloat(VideoKey.CATEGORY_PROBABILITY));
        label.setSubCategory(bundle.getInt(VideoKey.SUB_CATEGORY));
        label.setSubProbability(bundle.getFloat(VideoKey.SUB_CATEGORY_PROBABILITY));
        ArrayList<Bundle> arrayList = null;
        try {
            arrayList = bundle.getParcelableArrayList(VideoKey.VIDEO_LABEL_CONTENTS);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A failed list read is logged, and the label is returned without contents, as if the
            // key were absent.
            HiAILog.e(TAG, "list is null");
        }
        if (arrayList == null) {
            return label;
        }
        List<VideoLabelContents> videoLabelContentsList = new ArrayList<>(arrayList.size());
        // Elements are checked as Object because the list's generic type is not enforced at
        // runtime. Any entry that is not a Bundle becomes an empty Bundle. That entry still yields
        // a contents item with label id 0, type 0 and probability 0 rather than being skipped, so
        // the list length is kept.
        for (Object videoParcelable : arrayList) {
            Bundle videoBundle = videoParcelable instanceof Bundle ? (Bundle) videoParcelable : new Bundle();
            videoLabelContentsList.add(VideoLabelContents.fromBundle(videoBundle));
        }
        label.setVideoLabelContents(videoLabelContentsList);
        return label;
    }
}
