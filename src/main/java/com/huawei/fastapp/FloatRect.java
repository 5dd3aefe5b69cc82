/*
 * A mutable float rectangle whose center getters average opposite edges; for example, left 2 and
 * right 6 give center x 4.
 */
package com.huawei.fastapp;

public class FloatRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public final float getCenterX() {
        return (this.left + this.right) * 0.5F;
    }

    public final float getCenterY() {
        return (this.top + this.bottom) * 0.5F;
    }
}
