/*
 * Wraps another edge treatment and moves the center of its edge path by a fixed offset, passing
 * every other value through to the delegate unchanged.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapePath;

/**
 * Offset edge treatment
 */
public final class OffsetEdgeTreatment extends EdgeTreatment {
    /**
     * the delegate edge treatment instance
     */
    @NonNull
    public final EdgeTreatment delegate;

    /**
     * the offset value
     */
    public final float offset;

    public OffsetEdgeTreatment(@NonNull EdgeTreatment delegate, float offset) {
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override
    public boolean isEdgeSupported() {
        return this.delegate.isEdgeSupported();
    }

    @Override
    public void getEdgePath(float length, float center, float interpolation,
            @NonNull ShapePath shapePath) {
        // For example, center 50 with offset 10 gives the delegate 40.
        this.delegate.getEdgePath(length, center - this.offset, interpolation, shapePath);
    }
}
