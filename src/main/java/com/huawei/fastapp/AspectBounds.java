/*
 * Holds mutable left, top and right float values plus an optional Rational aspect ratio, needing
 * API 21 because android.util.Rational requires it. Fields are public and the getters return them
 * directly, so a write to a field shows up in the matching getter at once.
 */
package com.huawei.fastapp;

import android.util.Rational;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

@RequiresApi(21)
public class AspectBounds {
    public float left;
    public float top;
    public float right;
    /**
     * Null means no ratio was given, so callers of getAspectRatio must handle null.
     */
    @Nullable
    public Rational aspectRatio;

    public AspectBounds(float left, float top, float right, @Nullable Rational aspectRatio) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.aspectRatio = aspectRatio;
    }

    public float getRight() {
        return right;
    }

    /**
     * Get the aspect ratio.
     *
     * @return aspect ratio. Null if not specified.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Nullable
    public Rational getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Gets the left value.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public float getLeft() {
        return left;
    }

    /**
     * Gets the top value.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public float getTop() {
        return top;
    }
}
