package com.huawei.fastapp;

/**
 * The web-app camera component as its camera view sees it: the size it is laid out at, and the
 * release of its camera when its page goes to the background.
 */
public interface CameraComponentHost {
    int getComponentWidth();

    int getComponentHeight();

    void releaseCamera();
}
