/*
 * Mutable value holder for a rectangle's left, top, right and bottom edges, its width, height and
 * gravity, plus integer state and flags, each exposed through a plain getter and setter with no
 * validation or derived values.
 */
package com.huawei.appmarket.service.layoutconfig;

public class LayoutConfig {

    private int                 left;
    private int                 top;
    private int                 right;
    private int                 bottom;
    private int                 width;
    private int                 height;
    private int                 gravity;

    /**
     * State and flags start at 0 explicitly; the other int fields are also 0 by Java default, so a
     * new instance is all zeros.
     */
    private int                 state = 0;


    private int                 flags = 0;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Width and height are stored apart from the edges, so setting right to 100 with left 20 does
     * not change width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

}
