/*
 * Integer rectangle edges; width is right - left, height is bottom - top.
 */
package com.huawei.fastapp;

public class RectBounds2 {
    public int left;
    public int right;
    public int top;
    public int bottom;
    public int getWidth() {
        return right - left;
    }
    public int getHeight() {
        return bottom - top;
    }
}
