/*
 * Models a full recognized text result: the string, its bounding rectangle, corner points,
 * probability, page language and a list of TextBlock children. toBundle and fromBundle turn this
 * tree into nested Bundles, and each block delegates to TextBlock's own methods. Gson names come
 * from the SerializedName annotations. Corner point arrays are cloned on every get and set, while
 * the block list and the rectangle are passed by reference.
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

public class Text {
    @SerializedName("value")
    private String value = "";

    @SerializedName("blocks")
    private List<TextBlock> blocks = new ArrayList<>(0);

    @SerializedName("textRect")
    private Rect textRect = new Rect();

    @SerializedName("cornerPoints")
    private Point[] cornerPoints = new Point[0];

    @SerializedName("probability")
    private float probability = 0f;

    @SerializedName("pageLanguage")
    private int pageLanguage = 0;

    public static Text fromBundle(Bundle data) {
        Text t = new Text();
        if (data != null) {
            // Because of the cast, a rect entry of another Parcelable type throws, and an absent
            // rect sets textRect to null rather than keeping the empty default. An absent value
            // gives null; absent probability and pageLanguage give 0.
            t.setTextRect((Rect) data.getParcelable("rect"));
            t.setValue(data.getString("value"));
            t.setProbability(data.getFloat("probability"));
            t.setPageLanguage(data.getInt("pageLanguage"));
            Parcelable[] tmpPoints = data.getParcelableArray("cornerPoints");
            // Copying into a Point[] turns the generic Parcelable array into the typed array the
            // setter needs; when the key is absent, the empty default array stays.
            if (tmpPoints != null) {
                t.setCornerPoints(Arrays.copyOf(tmpPoints, tmpPoints.length, Point[].class));
            }
            ArrayList<Parcelable> arrayList = data.getParcelableArrayList("blocks");
            if (arrayList != null) {
                List<TextBlock> tmpList = new ArrayList<>(arrayList.size());
                for (Parcelable parcelable : arrayList) {
                    // Each list entry is cast to Bundle, matching the one Bundle per block that
                    // toBundle writes.
                    tmpList.add(TextBlock.fromBundle((Bundle) parcelable));
                }
                t.setBlocks(tmpList);
            }
        }
        return t;
    }

    public List<TextBlock> getBlocks() {
        return blocks;
    }

    public Point[] getCornerPoints() {
        if (cornerPoints == null) {
            return null;
        }
        return cornerPoints.clone();
    }

    public int getPageLanguage() {
        return pageLanguage;
    }

    public float getProbability() {
        return this.probability;
    }

    public Rect getTextRect() {
        return textRect;
    }

    public String getValue() {
        return value;
    }

    public void setBlocks(List<TextBlock> blocks) {
        this.blocks = blocks;
    }

    public void setCornerPoints(Point[] cornerPoints) {
        if (cornerPoints == null) {
            this.cornerPoints = null;
        } else {
            this.cornerPoints = cornerPoints.clone();
        }
    }

    public void setPageLanguage(int pageLanguage) {
        this.pageLanguage = pageLanguage;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void setText(Text value) {
        // A null argument leaves this object unchanged. Afterwards the blocks list and the
        // rectangle are shared with the source, so later edits to either show in both, while the
        // corner points arrive as a fresh copy.
        if (value != null) {
            this.value = value.getValue();
            this.blocks = value.getBlocks();
            this.textRect = value.getTextRect();
            this.cornerPoints = value.getCornerPoints();
            this.probability = value.getProbability();
            this.pageLanguage = value.getPageLanguage();
        }
    }

    public void setTextRect(Rect textRect) {
        this.textRect = textRect;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putString("value", this.value);
        // A null block list omits the blocks key, so reading the Bundle back gives the empty
        // default list, not null.
        if (this.blocks != null) {
            ArrayList<Bundle> arrayList = new ArrayList<>(this.blocks.size());
            for (TextBlock textBlock : this.blocks) {
                arrayList.add(textBlock.toBundle());
            }
            data.putParcelableArrayList("blocks", arrayList);
        }
        data.putParcelable("rect", this.textRect);
        // A null array written here reads back through fromBundle as the empty default array, not
        // null.
        data.putParcelableArray("cornerPoints", this.cornerPoints);
        data.putFloat("probability", this.probability);
        data.putInt("pageLanguage", this.pageLanguage);
        return data;
    }
}
