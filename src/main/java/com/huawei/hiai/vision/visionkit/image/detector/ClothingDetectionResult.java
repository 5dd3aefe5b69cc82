/*
 * Plain result holder for one detected clothing item: a category string, a confidence score and a
 * position rectangle, filled by Gson through the serialized names or by the setters, and read back
 * through the getters.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

public class ClothingDetectionResult {
    @SerializedName("category")
    public String mCategory;//clothing name

    @SerializedName("confidence")
    public float mConfidence;

    @SerializedName("position")
    public Rect mPosition;

    public String getCategory() {
        return mCategory;
    }

    public float getConfidence(){
        return mConfidence;
    }

    public Rect getPosition() {
        return mPosition;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public void setConfidence(float mConfidence) {
        this.mConfidence = mConfidence;
    }

    public void setPosition(Rect mPosition) {
        this.mPosition = mPosition;
    }
}
