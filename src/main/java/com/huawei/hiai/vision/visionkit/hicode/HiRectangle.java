package com.huawei.hiai.vision.visionkit.hicode;

/**
 * The box of a detected code: its top-left corner and size in image pixels.
 */
public class HiRectangle {
    public int x;

    public int y;

    private int width;

    private int height;

    public HiRectangle() {
    }

    public HiRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
