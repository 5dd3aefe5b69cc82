/*
 * Pairs a numeric id with a list of Points that Gson reads from the skeletons key. getPosition and
 * setPosition expose that list by reference, not as a copy.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BodySkeletons {
    @SerializedName("skeletons")
    private List<Point> mSkeletons;

    @SerializedName("id")
    private int mId;

    public BodySkeletons(int id, List<Point> position) {
        this.mId = id;
        this.mSkeletons = position;
    }

    public int getId() {
        return mId;
    }

    public List<Point> getPosition() {
        return mSkeletons;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setPosition(List<Point> position) {
        this.mSkeletons = position;
    }
}
