package com.huawei.fastapp;

/**
 * Releasable
 */
public interface Releasable5 extends SurfaceProcessorInternal {

    /**
     * release resources.
     */
    void release();
}
