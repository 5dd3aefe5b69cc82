/*
 * Models the four sides of a crop rectangle as enum constants whose positions are shared and
 * mutable. The static clamp helpers keep an edge inside the bounds and at least MIN_SIZE from the
 * opposite edge by reading the other constants' current positions, so the opposite edge must
 * already be placed.
 */
package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public enum CropEdge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;
    
    public static final int MIN_SIZE = 80;
    /**
     * Each constant is a singleton, so this position is global state seen by every user of
     * CropEdge.
     */
    public float position;

    public static float clampBottom(float y, @NonNull RectF bounds) {
        // Example with bounds.bottom at 500 and TOP at 100: y 600 becomes 500, y 150 becomes 180
        // and y 300 stays 300.
        return (bounds.bottom - y) < 0.0f ? bounds.bottom : y - ((float) MIN_SIZE) <= TOP.getPosition() ? TOP.getPosition() + ((float) MIN_SIZE) : y;
    }

    /**
     * The bounds test wins. An x below bounds.left returns bounds.left even when that lies within
     * MIN_SIZE of RIGHT.
     */
    public static float clampLeft(float x, @NonNull RectF bounds) {
        return (x - bounds.left) < 0.0f ? bounds.left : x + ((float) MIN_SIZE) >= RIGHT.getPosition() ? RIGHT.getPosition() - ((float) MIN_SIZE) : x;
    }

    public static float clampRight(float x, @NonNull RectF bounds) {
        return (bounds.right - x) < 0.0f ? bounds.right : x - ((float) MIN_SIZE) <= LEFT.getPosition() ? LEFT.getPosition() + ((float) MIN_SIZE) : x;
    }

    public static float clampTop(float y, @NonNull RectF bounds) {
        return (y - bounds.top) < 0.0f ? bounds.top : y + ((float) MIN_SIZE) >= BOTTOM.getPosition() ? BOTTOM.getPosition() - ((float) MIN_SIZE) : y;
    }

    public static float getHeight() {
        return BOTTOM.getPosition() - TOP.getPosition();
    }

    public static float getWidth() {
        return RIGHT.getPosition() - LEFT.getPosition();
    }

    public float getPosition() {
        return this.position;
    }

    public final void setPosition(float position) {
        this.position = position;
    }

    public void setPositionValue(float value) {
        setPosition(value);
    }

    public boolean isOutOfBounds(@NonNull RectF bounds) {
        // The cases follow declaration order LEFT, TOP, RIGHT, BOTTOM, so reordering the constants
        // would break this switch.
        switch (ordinal()) {
            case 0:
                return (this.position - bounds.left) < 0.0f;
            case 1:
                return (this.position - bounds.top) < 0.0f;
            case 2:
                return (bounds.right - this.position) < 0.0f;
            default:
                return (bounds.bottom - this.position) < 0.0f;
        }
    }

    public void shiftPosition(float delta) {
        this.position += delta;
    }

    /**
     * Horizontal edges read only y and vertical edges read only x.
     */
    public void clampPosition(float x, float y, @NonNull RectF bounds) {
        switch (ordinal()) {
            case 0:
                this.position = clampLeft(x, bounds);
                return;
            case 1:
                this.position = clampTop(y, bounds);
                return;
            case 2:
                this.position = clampRight(x, bounds);
                return;
            case 3:
                this.position = clampBottom(y, bounds);
                return;
            default:
                return;
        }
    }
}
