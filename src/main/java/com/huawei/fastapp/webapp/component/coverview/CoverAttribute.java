/*
 * Holds the four border widths, the four border colors and a left, top, right and bottom rectangle
 * that CoverView uses to draw and place itself. Widths and bounds start at zero and colors at
 * black. The nested builder fills a single instance through chained setters and hands back that
 * same instance from build. All fields are public, so code can also change them directly after
 * building.
 */
package com.huawei.fastapp.webapp.component.coverview;

import android.graphics.Color;

/**
 * Border widths, border colors and layout bounds of a CoverView
 */
public final class CoverAttribute {
    /**
     * A width of zero means that side is not drawn, because each CoverView draw method tests its
     * width with != 0.
     */
    public float leftWidth = 0.0f;
    public float topWidth = 0.0f;
    public float rightWidth = 0.0f;
    public float bottomWidth = 0.0f;
    public int leftColor = Color.BLACK;
    public int topColor = Color.BLACK;
    public int rightColor = Color.BLACK;
    public int bottomColor = Color.BLACK;
    /**
     * The bounds are given in the parent's coordinates, and CoverView.applyAttribute truncates
     * them to int, so a left of 10.9 lays the view out at 10.
     */
    public float left = 0.0f;
    public float top = 0.0f;
    public float right = 0.0f;
    public float bottom = 0.0f;

    /**
     * Every field keeps its declared default: zero for widths and bounds, and black for colors.
     */
    public CoverAttribute() {

    }

    public float getLeftWidth() {
        return leftWidth;
    }

    public float getTopWidth() {
        return topWidth;
    }

    public float getRightWidth() {
        return rightWidth;
    }

    public float getBottomWidth() {
        return bottomWidth;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public int getTopColor() {
        return topColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Builder of CoverAttribute
     */
    public static class Builder2 {
        /**
         * The setters write straight into this one instance, and build returns it without copying,
         * so setters called after build still change the attribute already handed out.
         */
        public CoverAttribute attributes;

        /**
         * Each new builder starts from its own fresh default attribute, so two builders never
         * share state.
         */
        public Builder2() {
            attributes = new CoverAttribute();
        }

        public Builder2 setLeftWidth(float leftWidth) {
            attributes.leftWidth = leftWidth;
            return this;
        }

        public Builder2 setTopWidth(float topWidth) {
            attributes.topWidth = topWidth;
            return this;
        }

        public Builder2 setRightWidth(float rightWidth) {
            attributes.rightWidth = rightWidth;
            return this;
        }

        public Builder2 setBottomWidth(float bottomWidth) {
            attributes.bottomWidth = bottomWidth;
            return this;
        }

        public Builder2 setLeftColor(int color) {
            attributes.leftColor = color;
            return this;
        }

        public Builder2 setTopColor(int color) {
            attributes.topColor = color;
            return this;
        }

        public Builder2 setRightColor(int color) {
            attributes.rightColor = color;
            return this;
        }

        public Builder2 setBottomColor(int color) {
            attributes.bottomColor = color;
            return this;
        }

        public Builder2 setLeft(float left) {
            attributes.left = left;
            return this;
        }

        public Builder2 setTop(float top) {
            attributes.top = top;
            return this;
        }

        public Builder2 setRight(float right) {
            attributes.right = right;
            return this;
        }

        public Builder2 setBottom(float bottom) {
            attributes.bottom = bottom;
            return this;
        }

        /**
         * The same object is returned on every call, so calling build twice on one builder gives
         * two references to one attribute.
         */
        public CoverAttribute build() {
            return attributes;
        }
    }
}
