/*
 * Gson-mapped label result carrying a category with its probability, two lists of LabelContent,
 * object rectangles, a raw float array and a threshold value. Only the rectangle array is copied
 * on access.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Label {
    /**
     * Category and probability both start at -1 and stay there unless the JSON supplies them. Gson
     * uses the implicit no-argument constructor, so these initializers run.
     */
    private static final int MVATEGORYDDEFAULT = -1;
    private static final float MVATEGORYPROBDEFAULT = -1f;

    @SerializedName("category")
    private int mCategory = MVATEGORYDDEFAULT;

    @SerializedName("categoryProbability")
    private float mCategoryProbability = MVATEGORYPROBDEFAULT;

    @SerializedName("labelFilterContent")
    private List<LabelContent> mLabelFilterContents = null;

    @SerializedName("labelContent")
    private List<LabelContent> mLabelContents = null;

    /**
     * Starts as an empty array, and setObjectRects replaces null with a new empty array, so when
     * the array is set through these methods getObjectRects can clone it without a null check.
     */
    @SerializedName("objectRects")
    private Rect[] mObjectRects = new Rect[0];

    @SerializedName("resultFloats")
    private float[] resultFloats = null;

    @SerializedName("thresResult")
    private float thresResult;

    public int getCategory() {
        return mCategory;
    }

    public float getCategoryProbability() {
        return mCategoryProbability;
    }

    public List<LabelContent> getLabelContent() {
        return mLabelContents;
    }

    public List<LabelContent> getLabelFilterContent() {
        return mLabelFilterContents;
    }

    /**
     * Shallow clone: the returned array is new, but each Rect in it is the stored object, so
     * changing a Rect's fields changes this label.
     */
    public Rect[] getObjectRects() {
        return mObjectRects.clone();
    }

    /**
     * Unlike the rectangle array, this array is stored and returned by reference and is null by
     * default.
     */
    public float[] getResultFloats() {
        return resultFloats;
    }

    public float getThresResult() {
        return thresResult;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    public void setCategoryProbability(float mCategoryProbability) {
        this.mCategoryProbability = mCategoryProbability;
    }

    public void setLabelContent(List<LabelContent> labelContent) {
        this.mLabelContents = labelContent;
    }

    public void setLabelFilterContent(List<LabelContent> labelFilterContent) {
        this.mLabelFilterContents = labelFilterContent;
    }

    public void setObjectRects(Rect[] objectRects) {
        this.mObjectRects = (objectRects != null) ? objectRects.clone() : new Rect[0];
    }

    public void setResultFloats(float[] resultFloats) {
        this.resultFloats = resultFloats;
    }

    public void setThresResult(float thresResult) {
        this.thresResult = thresResult;
    }
}
