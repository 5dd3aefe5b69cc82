/*
 * Models one block of recognized text: its string, probability, corner points, a deprecated
 * BoundingBox and a list of TextLine children. In a Bundle the box travels as a Rect under the
 * rect key, so the two static helpers convert between the width-and-height form and the Rect edge
 * form in both directions. toBundle and fromBundle nest each line's Bundle under the lines key and
 * delegate to TextLine.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextBlock {
    @SerializedName("boundingBox")
    @Deprecated
    private BoundingBox boundingBox = new BoundingBox();

    @SerializedName("textLines")
    private List<TextLine> textLines = new ArrayList<>(0);

    @SerializedName("value")
    private String value = "";

    @SerializedName("cornerPoints")
    private Point[] cornerPoints = new Point[0];

    @SerializedName("probability")
    private float probability = 0f;

    /**
     * Right and bottom are found by adding width and height to left and top: a box at left 10, top
     * 20, width 30, height 40 becomes Rect(10, 20, 40, 60). A null box yields an empty Rect.
     */
    public static Rect boundingBoxToRect(BoundingBox boundingBox) {
        Rect r = new Rect();
        if (boundingBox != null) {
            int left = boundingBox.getLeft();
            int top = boundingBox.getTop();
            r.set(left, top, left + boundingBox.getWidth(), top + boundingBox.getHeight());
        }
        return r;
    }

    public static TextBlock fromBundle(Bundle data) {
        TextBlock tl = new TextBlock();
        if (data != null) {
            Parcelable parcelable = data.getParcelable("rect");
            // A missing or non-Rect entry is accepted here and gives a fresh BoundingBox, because
            // instanceof is false for both, instead of failing a cast or storing null.
            if (parcelable instanceof Rect) {
                tl.setBoundingBox(rectToBoundingBox((Rect) parcelable));
            } else {
                tl.setBoundingBox(new BoundingBox());
            }
            tl.setValue(data.getString("value"));
            tl.setProbability(data.getFloat("probability"));
            Parcelable[] tmpPoints = data.getParcelableArray("cornerPoints");
            if (tmpPoints != null) {
                tl.setCornerPoints(Arrays.copyOf(tmpPoints, tmpPoints.length, Point[].class));
            }
            ArrayList<Parcelable> arrayList = data.getParcelableArrayList("lines");
            if (arrayList != null) {
                List<TextLine> tmpList = new ArrayList<>(arrayList.size());
                for (Parcelable parcelable2 : arrayList) {
                    // Each entry must be a Bundle, as toBundle writes one per line.
                    tmpList.add(TextLine.fromBundle((Bundle) parcelable2));
                }
                tl.setTextLines(tmpList);
            }
        }
        return tl;
    }

    /**
     * Width and height are taken as absolute differences, so an inverted Rect(40, 60, 10, 20)
     * gives left 40, top 60, width 30, height 40. Converting that back yields Rect(40, 60, 70,
     * 100), not the input. A null Rect gives a default BoundingBox.
     */
    public static BoundingBox rectToBoundingBox(Rect r) {
        BoundingBox boundingBox = new BoundingBox();
        if (r != null) {
            boundingBox.setLeft(r.left);
            boundingBox.setTop(r.top);
            boundingBox.setHeight(Math.abs(r.bottom - r.top));
            boundingBox.setWidth(Math.abs(r.right - r.left));
        }
        return boundingBox;
    }

    @Deprecated
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public Point[] getCornerPoints() {
        if (cornerPoints == null) {
            return null;
        }
        return cornerPoints.clone();
    }

    public float getProbability() {
        return this.probability;
    }

    public List<TextLine> getTextLines() {
        return textLines;
    }

    public String getValue() {
        return value;
    }

    @Deprecated
    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setCornerPoints(Point[] cornerPoints) {
        if (cornerPoints == null) {
            this.cornerPoints = null;
        } else {
            this.cornerPoints = cornerPoints.clone();
        }
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void setTextLines(List<TextLine> textLines) {
        this.textLines = textLines;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Bundle toBundle() {
        Bundle data = new Bundle();
        // The box is always written as a Rect. The lines key is left out when the list is null,
        // and fromBundle then reads back the empty default list.
        data.putParcelable("rect", boundingBoxToRect(this.boundingBox));
        data.putString("value", this.value);
        if (this.textLines != null) {
            ArrayList<Bundle> arrayList = new ArrayList<>(this.textLines.size());
            for (TextLine textLine : this.textLines) {
                arrayList.add(textLine.toBundle());
            }
            data.putParcelableArrayList("lines", arrayList);
        }
        data.putFloat("probability", this.probability);
        data.putParcelableArray("cornerPoints", this.cornerPoints);
        return data;
    }
}
