package com.huawei.fastapp;

import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

/**
 * Source of frame data with its timestamp, rotation and transform matrix.
 */
@RequiresApi(21)
public interface SurfaceFrameSource {

    /**
     * @param listener The listener to register.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void setListener(@NonNull FrameMetadata.Builder2 listener);

    /**
     * Retrieve the frame data.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @NonNull
    ImageFrame getFrameData();

    /**
     * @return The timestamp for the current frame data.
     */
    long getTimestamp();

    /**
     * @return Rotation degrees of the frame data
     */
    int getRotationDegrees();

    /**
     * @return frame's transform matrix
     */
    @NonNull
    Matrix getTransformMatrix();
}
