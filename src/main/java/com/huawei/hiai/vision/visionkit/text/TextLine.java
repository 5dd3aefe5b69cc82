/*
 * Models one line of recognized text: its string, rectangle, corner points, probability, language
 * type, cluster id, prefix id, direction and its TextElement children. toBundle and fromBundle
 * convert a line to a Bundle and nest one Bundle per element under the elements key through
 * TextElement's methods. Corner points are cloned on get and set; the element list and the
 * rectangle are shared by reference.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextLine {
    private static String TAG = "TextLine";
    private static final String DEFAULT_PREFIX = "0";

    @SerializedName("value")
    private String value = "";

    @SerializedName("cornerPoints")
    private Point[] cornerPoints = new Point[0];

    @SerializedName("probability")
    private float probability = 0f;

    @SerializedName("lineRect")
    private Rect lineRect = new Rect();

    @SerializedName("elements")
    private List<TextElement> elements = new ArrayList<>(0);

    @SerializedName("languageType")
    private int languageType = 0;

    /**
     * A new line starts with -1, but fromBundle overwrites it with 0 when the Bundle has no
     * clusterId key, since getInt defaults to 0.
     */
    @SerializedName("clusterId")
    private int clusterId = -1;

    @SerializedName("prefixId")
    private String prefixId = DEFAULT_PREFIX;

    @SerializedName("direction")
    private int direction = 0;

    public static TextLine fromBundle(Bundle data) {
        TextLine tl = new TextLine();
        if (data != null) {
            // The cast fails on a rect of another type, and an absent rect leaves lineRect null.
            // An absent prefixId sets null, replacing DEFAULT_PREFIX.
            tl.setLineRect((Rect) data.getParcelable("rect"));
            tl.setValue(data.getString("value"));
            tl.setProbability(data.getFloat("probability"));
            tl.setLanguageType(data.getInt("languageType"));
            tl.setClusterId(data.getInt("clusterId"));
            tl.setPrefixId(data.getString("prefixId"));
            tl.setDirection(data.getInt("direction"));
            Parcelable[] tmpPoints = data.getParcelableArray("cornerPoints");
            // Converting to Point[] gives the setter a typed array; without the key, the empty
            // default array remains.
            if (tmpPoints != null) {
                tl.setCornerPoints(Arrays.copyOf(tmpPoints, tmpPoints.length, Point[].class));
            }
            ArrayList<Parcelable> arrayList = data.getParcelableArrayList("elements");
            if (arrayList != null) {
                List<TextElement> tmpArray = new ArrayList<>(arrayList.size());
                for (Parcelable parcelable : arrayList) {
                    // Entries are cast to Bundle, matching the one Bundle per element that
                    // toBundle writes.
                    tmpArray.add(TextElement.fromBundle((Bundle) parcelable));
                }
                tl.setElements(tmpArray);
            }
        }
        return tl;
    }

    public int getClusterId() {
        return clusterId;
    }

    public Point[] getCornerPoints() {
        if (cornerPoints == null) {
            return null;
        }
        return cornerPoints.clone();
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Returns the stored list itself, so a caller adding or removing elements changes this line.
     */
    public List<TextElement> getElements() {
        return elements;
    }

    public int getLanguageType() {
        return languageType;
    }

    public Rect getLineRect() {
        return lineRect;
    }

    public String getPrefixId() {
        return prefixId;
    }

    public float getProbability() {
        return probability;
    }

    public String getValue() {
        return value;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not reach this line; null is kept
     * as null, and getCornerPoints then returns null.
     */
    public void setCornerPoints(Point[] cornerPoints) {
        if (cornerPoints == null) {
            this.cornerPoints = null;
        } else {
            this.cornerPoints = cornerPoints.clone();
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setElements(List<TextElement> elements) {
        this.elements = elements;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setLineRect(Rect lineRect) {
        this.lineRect = lineRect;
    }

    public void setPrefixId(String prefixId) {
        this.prefixId = prefixId;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putParcelable("rect", this.lineRect);
        data.putString("value", this.value);
        // A null element list omits the elements key, which fromBundle reads back as the empty
        // default list. Every other field, clusterId included, is always written, so a round trip
        // keeps -1 rather than falling back to 0.
        if (this.elements != null) {
            ArrayList<Bundle> arrayList = new ArrayList<>(this.elements.size());
            for (TextElement textElement : elements) {
                arrayList.add(textElement.toBundle());
            }
            data.putParcelableArrayList("elements", arrayList);
        }
        data.putFloat("probability", this.probability);
        data.putInt("languageType", this.languageType);
        data.putParcelableArray("cornerPoints", this.cornerPoints);
        data.putInt("clusterId", this.clusterId);
        data.putString("prefixId", this.prefixId);
        data.putInt("direction", this.direction);
        return data;
    }
}
