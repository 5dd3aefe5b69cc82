/*
 * Notifies a listener when full-screen mode is entered or left.
 */
package com.huawei.fastapp.webapp.component.webview.callback;

public interface FullscreenCallback {
    /**
     * 进入全屏时的回调
     *
     * @param fullscreen true进入全屏，false全屏隐藏
     */
    void onFullscreenChanged(boolean fullscreen);
}
