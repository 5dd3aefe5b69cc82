/*
 * Immutable value record of a frame, its timestamp, rotation in degrees and transform matrix, with
 * accessors generated by AutoValue. create() builds the generated subclass, and setListener passes
 * the rotation to a RenderOptions builder.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import com.google.auto.value.AutoValue;

@RequiresApi(21)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@AutoValue
public abstract class FrameInfo implements SurfaceFrameSource {

    /**
     * Returns the generated AutoFrameInfo, which takes the four values in the same order as its
     * accessors.
     */
    @NonNull
    public static SurfaceFrameSource create(@NonNull ImageFrame frame, long timestamp, int rotationDegrees, @NonNull Matrix transformMatrix) {
        return new AutoFrameInfo(frame, timestamp, rotationDegrees, transformMatrix);
    }

    /**
     * Copies only the rotation onto the builder. The frame, timestamp and matrix are not passed
     * on.
     */
    @Override
    public void setListener(@NonNull RenderOptions.Builder2 reprocess) {
        reprocess.setRotationDegrees(getRotationDegrees());
    }

    @NonNull
    @Override
    public abstract ImageFrame getFrameData();

    @Override
    public abstract long getTimestamp();

    @Override
    public abstract int getRotationDegrees();

    @Override
    @NonNull
    public abstract Matrix getTransformMatrix();
}
