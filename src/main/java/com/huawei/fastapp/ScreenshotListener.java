package com.huawei.fastapp;

/**
 * 监听截屏回调.
 */
public interface ScreenshotListener {
    /**
     * the event for screenshotting
     */
    void onScreenshotCaptured();

    /**
     * 截屏时无存储权限.
     */
    void onScreenshotCapturedWithDeniedPermission();
}
