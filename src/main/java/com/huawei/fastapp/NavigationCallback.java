package com.huawei.fastapp;

/**
 * The host of a web-app page (HostComponent) is told through this when a page switches its status bar text style.
 */
public interface NavigationCallback {
    /**
     * @param lightStyle true when the page asks for black status bar text ("#000000") on a light bar
     */
    void onStatusBarStyleChanged(boolean lightStyle);
}
