/*
 * Plain mutable holder that describes raw image bytes for a detector. Each int field starts at
 * zero except the format, which defaults to ImageFormat.NV21, so callers that send another layout
 * must set it.
 */
package com.huawei.hiai.vision.common;

import android.graphics.ImageFormat;

/**
 * Describes raw image bytes handed to a detector: size, pixel format, rotation and strides.
 */
public class VisionImageMetadata {
    /**
     * Width and height stay zero until set; nothing here checks them against the format or the
     * strides.
     */
    private int mWidth;

    private int mHeight;

    private int mFormat = ImageFormat.NV21;

    private int mRotation;

    private int mPixelsStride;

    private int mRowStride;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getFormat() {
        return mFormat;
    }

    public void setFormat(int format) {
        mFormat = format;
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public int getPixelsStride() {
        return mPixelsStride;
    }

    public void setPixelsStride(int pixelsStride) {
        mPixelsStride = pixelsStride;
    }

    public int getRowStride() {
        return mRowStride;
    }

    public void setRowStride(int rowStride) {
        mRowStride = rowStride;
    }
}
