package com.huawei.fastapp;

/**
 * Releasable.
 */
public interface Releasable {
    /**
     * release
     */
    void release();
}
