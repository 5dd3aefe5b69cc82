/*
 * Holds a rectangle's edges and a scale value copied from a LayoutConstraintSet, and derives width
 * and height from the edges.
 */
package com.huawei.fastapp;

/**
 * describe the size and position
 */
public class Bounds {
    public float scale;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public void copyFrom(LayoutConstraintSet layoutConstraintSet) {
        left = layoutConstraintSet.getX();
        top = layoutConstraintSet.getY();
        right = layoutConstraintSet.getRight();
        bottom = layoutConstraintSet.getBottom();
        // The int cast drops the fraction, so a translation X of 2.7 is stored as 2.0.
        scale = (int) layoutConstraintSet.getTranslationX();
    }

    public int getHeight() {
        return bottom - top;
    }

    public int getWidth() {
        return right - left;
    }
}
