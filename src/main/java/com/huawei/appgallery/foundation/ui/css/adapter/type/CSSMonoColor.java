/*
 * Holds one colour int, fixed at construction and returned unchanged by getColor().
 */
package com.huawei.appgallery.foundation.ui.css.adapter.type;

/**
 * A single colour, as ARGB.
 */
public class CSSMonoColor implements CSSValue {
    private final int color;

    public CSSMonoColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
