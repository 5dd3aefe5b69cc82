/*
 * Describes one detected plate as a confidence value and four corner points, named clockwise from
 * top-left to bottom-left, with Gson mapping each field by its serialized name.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

public class Plate {

    /**
     * Starts at 0 when not set or not present in the serialized data.
     */
    @SerializedName("confidence")
    private float confidence;
    @SerializedName("topLeft")
    private PointF topLeft;

    @SerializedName("topRight")
    private PointF topRight;
    @SerializedName("bottomRight")
    private PointF bottomRight;
    @SerializedName("bottomLeft")
    private PointF bottomLeft;

    public PointF getBottomLeft() {
        return this.bottomLeft;
    }

    public PointF getBottomRight() {
        return this.bottomRight;
    }

    public float getConfidence() {
        return this.confidence;
    }

    public PointF getTopLeft() {
        return this.topLeft;
    }

    public PointF getTopRight() {
        return this.topRight;
    }

    /**
     * Each setter keeps the given PointF reference itself, so a later change to that point also
     * shows here. PlateResult.copyData builds plates through these setters, so the copies share
     * their corner points with the source plates.
     */
    public void setBottomLeft(PointF pointF) {
        this.bottomLeft = pointF;
    }

    public void setBottomRight(PointF pointF) {
        this.bottomRight = pointF;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setTopLeft(PointF pointF) {
        this.topLeft = pointF;
    }

    public void setTopRight(PointF pointF) {
        this.topRight = pointF;
    }
}
