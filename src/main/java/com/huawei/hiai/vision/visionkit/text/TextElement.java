/*
 * Models the smallest unit of recognized text, with its string, probability, rectangle and corner
 * points, and moves it to and from a flat Bundle. TextLine nests these Bundles under its elements
 * list. Corner points are cloned on both get and set, so callers never hold the stored array,
 * while the rectangle is shared by reference.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class TextElement {
    @SerializedName("value")
    private String value = "";

    @SerializedName("probability")
    private float probability = 0f;

    @SerializedName("elementRect")
    private Rect elementRect = new Rect();

    @SerializedName("cornerPoints")
    private Point[] cornerPoints = new Point[0];

    public static TextElement fromBundle(Bundle data) {
        TextElement ti = new TextElement();
        if (data != null) {
            // An absent rect key makes elementRect null, and an entry of another type fails the
            // cast. Absent value, probability and corner points give null, 0 and the empty default
            // array.
            ti.setElementRect((Rect) data.getParcelable("rect"));
            ti.setValue(data.getString("value"));
            ti.setProbability(data.getFloat("probability"));
            Parcelable[] tmpPoints = data.getParcelableArray("cornerPoints");
            if (tmpPoints != null) {
                ti.setCornerPoints(Arrays.copyOf(tmpPoints, tmpPoints.length, Point[].class));
            }
        }
        return ti;
    }

    public Point[] getCornerPoints() {
        if (cornerPoints == null) {
            return null;
        }
        return cornerPoints.clone();
    }

    public Rect getElementRect() {
        return elementRect;
    }

    public float getProbability() {
        return this.probability;
    }

    public String getValue() {
        return value;
    }

    public void setCornerPoints(Point[] cornerPoints) {
        if (cornerPoints == null) {
            this.cornerPoints = null;
        } else {
            this.cornerPoints = cornerPoints.clone();
        }
    }

    public void setElementRect(Rect elementRect) {
        this.elementRect = elementRect;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Bundle toBundle() {
        Bundle data = new Bundle();
        // A null corner point array is written as null and comes back through fromBundle as the
        // empty default array.
        data.putParcelable("rect", this.elementRect);
        data.putString("value", this.value);
        data.putFloat("probability", this.probability);
        data.putParcelableArray("cornerPoints", this.cornerPoints);
        return data;
    }
}
