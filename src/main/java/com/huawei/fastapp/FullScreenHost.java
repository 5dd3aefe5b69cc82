package com.huawei.fastapp;

/**
 * A screen that can switch a hosted app's page to and from full screen.
 */
public interface FullScreenHost {
    void onFullScreenChanged(boolean fullScreen, boolean allowHideMenuView);
}
