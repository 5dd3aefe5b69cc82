/*
 * Gives shapePath four points for one edge: a triangle around the interpolation offset, with
 * half-width and height of size times shadowSize, then the edge's end at length.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

/** Draws a triangle on the given edge at the given position. */
public class TriangleEdgeTreatment2 extends EdgeTreatment {
    public final float size;
    public final boolean inside;

    public TriangleEdgeTreatment2(float size, boolean inside) {
        this.size = size;
        this.inside = inside;
    }

    @Override
    public void getEdgePath(float length, float interpolation, float shadowSize,
            @NonNull com.google.android.material.shape.c shapePath) {
        // For size 2, shadowSize 1 and interpolation 10, the points are (8,0), then (10,2) when
        // inside is true or (10,-2) when it is false, then (12,0), and last (length,0).
        shapePath.n(interpolation - (size * shadowSize), 0);
        shapePath.n(interpolation, (inside ? size : -size) * shadowSize);
        shapePath.n(interpolation + (size * shadowSize), 0);
        shapePath.n(length, 0);
    }

}
