package com.huawei.fastapp;

import androidx.camera.core.processing.SurfaceProcessorInternal;

/**
 * Releasable
 */
public interface Releasable5 extends SurfaceProcessorInternal {

    /**
     * release resources.
     */
    void release();
}
