package com.huawei.fastapp;

/**
 * The web-app camera component as its camera view sees it: the size it is laid out at.
 */
public interface CameraComponentHost {
    int getComponentWidth();

    int getComponentHeight();
}
