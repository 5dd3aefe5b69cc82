package com.huawei.fastapp;

import android.graphics.Rect;

import androidx.core.util.Preconditions;

/**
 * Argument and state checks of the camera and media code; hands on to androidx's Preconditions.
 */
public final class Preconditions3 {
    private Preconditions3() {
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }

    public static void checkArgument(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        Preconditions.checkArgument(expression, errorMessage);
    }

    /** The same check as {@link #checkArgument(boolean)}. */
    public static void checkTrue(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    public static void checkState(boolean expression) {
        Preconditions.checkState(expression);
    }

    public static void checkState(boolean expression, String message) {
        Preconditions.checkState(expression, message);
    }

    public static int checkArgumentNonnegative(int value, String errorMessage) {
        return Preconditions.checkArgumentNonnegative(value, errorMessage);
    }

    /**
     * @return the value, which must be a number of at least 0 (NaN fails)
     */
    public static float checkArgumentNonnegative(float value, String errorMessage) {
        if (!(value >= 0f)) {
            throw new IllegalArgumentException(errorMessage);
        }
        return value;
    }

    /** @return the rect, which must not be null */
    public static Rect toRect(Rect rect) {
        return Preconditions.checkNotNull(rect);
    }
}
