package com.huawei.fastapp.api.view;

/**
 * onFullscreenChange
 */
public interface FullscreenListener {
    /**
     * callback
     *
     * @param isFullscreen isFullscreen
     */
    void onFullscreenChange(boolean isFullscreen);
}
