/*
 * Mutable float width-and-height pair with exact equality checks and a "WxH" text form; the
 * no-argument constructor starts at 1 by 1.
 */
package com.huawei.fastapp;

public class FloatSize {
    public float height;
    public float width;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public boolean matches(float width, float height) {
        // Uses exact float ==, so a NaN side never matches and values differing only by rounding
        // do not match.
        return this.width == width && this.height == height;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }

    public FloatSize() {
        this(1.0f, 1.0f);
    }
}
