// Stand-in for the vision kit's bounding box: a rectangle in image pixels.
package com.huawei.hiai.vision.visionkit.common;

import java.util.Optional;

public class BoundingBox {
    private int mLeft;

    private int mTop;

    private int mWidth;

    private int mHeight;

    public BoundingBox() {
    }

    public BoundingBox(int left, int top, int width, int height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
    }

    public int getLeft() {
        return mLeft;
    }

    public void setLeft(int left) {
        mLeft = left;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int top) {
        mTop = top;
    }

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

    public void doScale(float scale) {
        mLeft = (int) (mLeft * scale);
        mTop = (int) (mTop * scale);
        mWidth = (int) (mWidth * scale);
        mHeight = (int) (mHeight * scale);
    }

    /** A copy of the box. */
    public Optional<BoundingBox> clone() {
        return Optional.of(new BoundingBox(mLeft, mTop, mWidth, mHeight));
    }
}
