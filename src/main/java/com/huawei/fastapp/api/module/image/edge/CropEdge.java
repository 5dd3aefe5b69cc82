/*
 * Keeps the four coordinates of one crop box as mutable state on the shared enum constants, so
 * every user of an edge sees the same global box. move clamps a dragged edge so it stays inside
 * the image rect and at least MIN_CROP_SIZE from its opposite edge. The clamp helpers read the
 * opposite edge's current value, so that edge must already be set. getWidth and getHeight derive
 * the size from the edge pairs, and isOutside reports whether an edge has passed the image bounds.
 */
package com.huawei.fastapp.api.module.image.edge;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Crop edge
 *
 */
public enum CropEdge {
    /**
     * Left edge, top edge, right edge, bottom edge
     */
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * Minimum cropping size
     */
    static final int MIN_CROP_SIZE = 80;

    /**
     * Stored per constant, so it is shared by all callers; it stays 0f until set or offset.
     */
    private float value;

    public void setValue(float value) {
        assignValue(value);
    }

    private void assignValue(float value) {
        this.value = value;
    }

    /**
     * Adds without any clamping; callers that shift the whole box correct out-of-bounds edges
     * afterwards.
     */
    public void offsetValue(float value) {
        this.value += value;
    }

    public float getValue() {
        return value;
    }

    /**
     * Assign value to specified edge value
     *
     * @param x x
     * @param y y
     * @param imageRect image rect
     */
    public void move(float x, float y, @NonNull RectF imageRect) {
        // LEFT and RIGHT use only x, and TOP and BOTTOM use only y, so a handle can pass both
        // coordinates.
        switch (this) {
            case LEFT:
                value = clampLeft(x, imageRect);
                break;
            case TOP:
                value = clampTop(y, imageRect);
                break;
            case RIGHT:
                value = clampRight(x, imageRect);
                break;
            case BOTTOM:
                value = clampBottom(y, imageRect);
                break;
            default:
                break;
        }
    }

    /**
     * Gets the width of the crop box
     */
    public static float getWidth() {
        // This is the raw difference; for example, LEFT=100 and RIGHT=300 give 200.
        return RIGHT.getValue() - LEFT.getValue();
    }

    /**
     * Gets the height of the crop box
     */
    public static float getHeight() {
        return BOTTOM.getValue() - TOP.getValue();
    }

    /**
     * Whether the edge lies outside the image rect
     *
     * @param imageRect image rect
     * @return outside
     */
    public boolean isOutside(@NonNull RectF imageRect) {
        // LEFT and TOP are outside when they are below the image minimum, and RIGHT and BOTTOM
        // when they are beyond the image maximum; default covers BOTTOM.
        switch (this) {
            case LEFT:
                return value - imageRect.left < 0;
            case TOP:
                return value - imageRect.top < 0;
            case RIGHT:
                return imageRect.right - value < 0;
            default:
                return imageRect.bottom - value < 0;
        }
    }

    private static float clampLeft(float x, @NonNull RectF imageRect) {
        float value;
        // The image bound is checked before the minimum size, so it takes precedence; with left=0
        // and RIGHT=300, x=-5 gives 0, x=250 gives 220 (250+80>=300), and x=100 stays 100.
        if (x - imageRect.left < 0) {
            value = imageRect.left;
        } else if (x + MIN_CROP_SIZE >= RIGHT.getValue()) {
            value = RIGHT.getValue() - MIN_CROP_SIZE;
        } else {
            value = x;
        }
        return value;
    }

    private static float clampRight(float x, @NonNull RectF imageRect) {
        float value;
        // This mirrors clampLeft; with right=500 and LEFT=100, x=510 gives 500, x=150 gives 180
        // (150-80<=100), and x=300 stays 300.
        if (imageRect.right - x < 0) {
            value = imageRect.right;
        } else if (x - MIN_CROP_SIZE <= LEFT.getValue()) {
            value = LEFT.getValue() + MIN_CROP_SIZE;
        } else {
            value = x;
        }
        return value;
    }

    private static float clampTop(float y, @NonNull RectF imageRect) {
        float value;
        // This is the vertical counterpart of clampLeft, measured against BOTTOM's current value.
        if (y - imageRect.top < 0) {
            value = imageRect.top;
        } else if (y + MIN_CROP_SIZE >= BOTTOM.getValue()) {
            value = BOTTOM.getValue() - MIN_CROP_SIZE;
        } else {
            value = y;
        }
        return value;
    }

    private static float clampBottom(float y, @NonNull RectF imageRect) {
        float value;
        // This is the vertical counterpart of clampRight, measured against TOP's current value.
        if (imageRect.bottom - y < 0) {
            value = imageRect.bottom;
        } else if (y - MIN_CROP_SIZE <= TOP.getValue()) {
            value = TOP.getValue() + MIN_CROP_SIZE;
        } else {
            value = y;
        }
        return value;
    }
}
