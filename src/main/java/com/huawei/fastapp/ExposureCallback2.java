package com.huawei.fastapp;

/**
 * Told when the instance's content scrolls, so that exposure is measured again.
 */
public interface ExposureCallback2 {
    void onScroll();
}
