package com.huawei.fastapp;

/**
 * What DanmuManager tells the video view it is set on (VideoHostView.getDanmuEvent): the danmu
 * button shown or hidden, and danmu switched on or off.
 */
public interface DanmuCallback {
    void onDanmuButtonVisibilityChanged(boolean visible);

    void onDanmuStatusChanged(boolean isOpen);
}
