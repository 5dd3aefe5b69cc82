package com.huawei.fastapp.commons;

/**
 * Readiness.
 */
public interface Readiness {

    /**
     * Current status is ready or not.
     */
    boolean isReady();
}
