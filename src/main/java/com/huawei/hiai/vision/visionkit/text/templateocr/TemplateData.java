package com.huawei.hiai.vision.visionkit.text.templateocr;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.text.config.CardKey;

import java.util.Arrays;

/**
 * The data structure of each template statement in the image
 */
public class TemplateData {


    @SerializedName("probability")
    private float mProbability = 0f;

    @SerializedName("cornerPoints")
    private Point[] mCornerPoints = new Point[]{new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0)};

    @SerializedName("wordKey")
    private String mWordKey = "";

    @SerializedName("wordValue")
    private String mWordValue = "";

    /**
     * Never returns null. A null bundle gives probability 0, four (0, 0) corner points and empty
     * key and value. Missing strings in a non-null bundle become null.
     */
    public static TemplateData fromBundle(Bundle bundle) {
        TemplateData templateData = new TemplateData();
        if (bundle != null) {
            templateData.setProbability(bundle.getFloat(CardKey.PROBABILITY));
            Parcelable[] parcelables = bundle.getParcelableArray(CardKey.CORNER_POINTS);
            // Without a stored array, the four default zero points stay.
            if (parcelables != null) {
                // The copy produces a real Point[]. Casting the Parcelable[] directly would fail,
                // and an element that is not a Point throws ArrayStoreException.
                Point[] points = Arrays.copyOf(parcelables, parcelables.length, Point[].class);
                templateData.setCornerPoints(points);
            }
            templateData.setWordKey(bundle.getString(CardKey.WORD_KEY));
            templateData.setWordValue(bundle.getString(CardKey.WORD_VALUE));
        }
        return templateData;
    }

    /**
     * Get corner points
     *
     * @return corner points
     */
    public Point[] getCornerPoints() {
        // Returns the internal array itself, so changes made by the caller alter this object.
        return mCornerPoints;
    }

    /**
     * Get result probability
     *
     * @return result probability
     */
    public float getProbability() {
        return mProbability;
    }

    /**
     * Get word key
     *
     * @return word key
     */
    public String getWordKey() {
        return mWordKey;
    }

    /**
     * Get word value
     *
     * @return word value
     */
    public String getWordValue() {
        return mWordValue;
    }

    /**
     * Set corner points
     *
     * @param cornerPoints corner points
     */
    public void setCornerPoints(Point[] cornerPoints) {
        // The array is stored without a length check and need not hold four points.
        this.mCornerPoints = cornerPoints;
    }

    /**
     * Set result probability
     *
     * @param probability result probability
     */
    public void setProbability(float probability) {
        this.mProbability = probability;
    }

    /**
     * Set word key
     *
     * @param wordKey word key
     */
    public void setWordKey(String wordKey) {
        this.mWordKey = wordKey;
    }

    /**
     * Set word value
     *
     * @param wordValue word value
     */
    public void setWordValue(String wordValue) {
        this.mWordValue = wordValue;
    }

    /**
     * Writes exactly the keys fromBundle reads, so the data survives a round trip.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat(CardKey.PROBABILITY, mProbability);
        bundle.putParcelableArray(CardKey.CORNER_POINTS, mCornerPoints);
        bundle.putString(CardKey.WORD_KEY, mWordKey);
        bundle.putString(CardKey.WORD_VALUE, mWordValue);
        return bundle;
    }
}
