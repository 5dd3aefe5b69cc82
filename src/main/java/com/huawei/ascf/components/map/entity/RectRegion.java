/*
 * Holds the four edges of a rectangle as boxed Doubles, any of which may be null, plus an optional
 * list of extra numbers.
 */
package com.huawei.ascf.components.map.entity;

import java.util.List;

/**
 * 描述一个矩形区域
 */
public class RectRegion {

    private Double left;

    private Double top;

    private Double right;

    private Double bottom;

    /**
     * Stays null after the constructor until setExtras is called.
     */
    private List<Number> extras;

    public Double getBottom() {
        return bottom;
    }

    public Double getLeft() {
        return left;
    }

    public Double getTop() {
        return top;
    }

    public Double getRight() {
        return right;
    }

    public void setBottom(Double bottom) {
        this.bottom = bottom;
    }

    public void setLeft(Double left) {
        this.left = left;
    }

    public void setTop(Double top) {
        this.top = top;
    }

    public void setRight(Double right) {
        this.right = right;
    }

    public void setExtras(List<Number> extras) {
        this.extras = extras;
    }

    /**
     * The edges are stored as given, in whatever order the caller supplies them.
     */
    public RectRegion(Double left, Double top, Double right, Double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
