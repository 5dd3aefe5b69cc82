/*
 * Plain holder for four edge insets (left, top, right, bottom) and a spacing value, all ints that
 * stay 0 until set through their setters.
 */
package com.huawei.fastapp.app.card.widget.horizon;

public class HorizonPadding {
    private int left;

    private int top;

    private int right;

    private int bottom;

    private int spacing;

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

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
