package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * A helper for shape model objects to build paths.
 */
public class ShapePathBuilder {

    /**
     * Adds a corner to the path to draw. Does nothing by default.
     *
     * @deprecated Override {@link ShapePathBuilder#addCornerToPath} instead.
     */
    @Deprecated
    public void addCorner(float entryAngle, float exitAngle,
            @NonNull com.google.android.material.shape.c cornerControlPoint) {}

    /**
     * Adds a corner to the path to draw by delegating to the deprecated variant.
     */
    public void addCornerToPath(
            @NonNull com.google.android.material.shape.c targetCorner, float sourceCorner,
            float customCornerSize, float angle) {
        // sourceCorner and customCornerSize go in as the entry and exit angles; angle is not
        // passed on, so an override of addCorner alone never receives it.
        addCorner(sourceCorner, customCornerSize, targetCorner);
    }

    /**
     * Adds a corner to the path to draw, with a size computed from the given bounds.
     */
    public void addCornerFromBounds(
            @NonNull com.google.android.material.shape.c targetCorner,
            float sourceCorner,
            float customCornerSize,
            @NonNull RectF bounds,
            @NonNull ShapeLength cornerLength) {
        // The size that cornerLength computes from bounds becomes the last argument.
        addCornerToPath(targetCorner, sourceCorner, customCornerSize, cornerLength.getSize(bounds));
    }

}
