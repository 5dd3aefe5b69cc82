/*
 * Holds one detection record with five int fields and two float fields. They are filled by Gson
 * from the keys x, y, w, h, cls, id and score, or through the setters. Nothing is checked or
 * derived, and fields never set read 0 or 0.0f. Every field is a primitive, so Java serialization
 * through Serializable needs no further types.
 */
package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The detection result.
 */
public class HeadDetectionResult implements Serializable {
    @SerializedName("x")
    private int x;

    @SerializedName("y")
    private int y;

    @SerializedName("w")
    private int w;

    @SerializedName("h")
    private int h;

    @SerializedName("cls")
    private int cls;

    /**
     * id is stored as a float here, unlike the int mId in Face.
     */
    @SerializedName("id")
    private float id;

    @SerializedName("score")
    private float score;

    public int getCls() {
        return cls;
    }

    public int getH() {
        return h;
    }

    public float getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setCls(int cls) {
        this.cls = cls;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setId(float id) {
        this.id = id;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
