/*
 * Holds one label result, a label id and a probability, both starting at -1 until set. Gson maps
 * the fields through the names labelId and probability. fromBundle and toBundle move the same two
 * values through an Android Bundle under the keys label_id and probability.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class LabelContent {

    private static final int LABELID_DEFAULT = -1;
    private static final float PROB_DEFAULT = -1.0f;

    @SerializedName("labelId")
    private int labelId = -1;
    @SerializedName("probability")
    private float prob = -1.0f;

    public static LabelContent fromBundle(Bundle bundle) {
        LabelContent labelContent = new LabelContent();
        // A null bundle gives an object that still holds the -1 defaults.
        if (bundle == null) {
            return labelContent;
        }
        // For a non-null bundle that lacks a key, getInt and getFloat read 0, so the -1 default is
        // replaced by 0 rather than kept.
        labelContent.setLabelId(bundle.getInt("label_id"));
        labelContent.setProbability(bundle.getFloat("probability"));
        return labelContent;
    }

    public int getLabelId() {
        return this.labelId;
    }

    public float getProbability() {
        return this.prob;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setProbability(float probability) {
        this.prob = probability;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("label_id", this.labelId);
        bundle.putFloat("probability", this.prob);
        return bundle;
    }
}
