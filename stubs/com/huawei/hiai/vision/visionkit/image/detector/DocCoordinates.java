// Stand-in for the HiAI vision client's document corner points (the JSON keys that the callers rename to).
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

public class DocCoordinates {
    @SerializedName("top_left")
    private Point topLeft;

    @SerializedName("top_right")
    private Point topRight;

    @SerializedName("bottom_left")
    private Point bottomLeft;

    @SerializedName("bottom_right")
    private Point bottomRight;

    public Point getTopLeftCoordinate() {
        return topLeft;
    }

    public Point getTopRightCoordinate() {
        return topRight;
    }

    public Point getBottomLeftCoordinate() {
        return bottomLeft;
    }

    public Point getBottomRightCoordinate() {
        return bottomRight;
    }
}
