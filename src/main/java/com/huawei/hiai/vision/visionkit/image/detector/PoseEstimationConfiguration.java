/*
 * Configuration carrying an image width and height, which Gson serializes as width and height;
 * both are set by the constructor and can be changed afterwards.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

public class PoseEstimationConfiguration extends BasicConfiguration {
    public static final String TYPE = "IMAGE_SIZE";

    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeight;

    /**
     * No range check is made, so zero or negative sizes are stored as given.
     */
    public PoseEstimationConfiguration(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
