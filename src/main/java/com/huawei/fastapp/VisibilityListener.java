package com.huawei.fastapp;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface VisibilityListener {
    /**
     * Callback when visibility changed
     *
     * @param isShown whether it is shown
     */
    void onVisibilityChanged(boolean isShown);
}
