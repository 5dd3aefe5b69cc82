/*
 * Holds the six box values of a map control as raw strings, each null until set. Nothing here
 * parses them or checks that left, right and width agree.
 */
package com.huawei.fastapp.api.component.map;

/**
 * The box of a map control, each side as the page gives it (a length such as "20px").
 */
public class ControlsPosition {
    /**
     * Stored exactly as given; no unit is assumed here.
     */
    private String left;
    private String top;
    private String right;
    private String bottom;
    private String width;
    private String height;

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
