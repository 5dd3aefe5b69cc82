package com.huawei.hiai.vision.visionkit.image.entity;

import java.util.List;

/**
 * Create segResult to hold multi-mask.
 */
public class SegResult {
    /**
     * Height and width read 0 until set. They are set independently and are not derived from or
     * checked against the mask data.
     */
    private int height;
    private int width;
    private List<byte []> maskResult;

    /**
     * Returns the height of maskResult.
     * @return value of height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the width of maskResult.
     * @return value of width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the byte[] list of maskResult.
     * @return value of maskResult
     */
    public List<byte[]> getMaskResult() {
        // Returns the stored list, not a copy. It is null until setMaskResult is called.
        return maskResult;
    }

    /**
     * Set the height of an image.
     * @param height height of image
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Set the width of an image.
     * @param width width of image
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Set the segmentation array of an image.
     * @param maskResult segmentation array of image
     */
    public void setMaskResult(List<byte []> maskResult) {
        // Stores the given reference, so later changes to the list or its arrays are visible here.
        this.maskResult = maskResult;
    }

}
