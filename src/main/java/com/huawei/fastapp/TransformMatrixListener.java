package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/** Receives a transformation matrix for a frame. */
@UnstableApi
public interface TransformMatrixListener {
    /**
     * Updates the transformation matrix for a frame.
     *
     * @param presentationTimeUs The presentation timestamp of the frame.
     * @param transformMatrix The transformation matrix for this frame.
     */
    void updateTransformMatrix(long presentationTimeUs, float[] transformMatrix);

    /** Resets the transformation matrix. */
    void onReset();
}
