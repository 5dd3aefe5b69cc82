package com.huawei.appgallery.foundation.ui.framework.listener;

/**
 * Tells whether a view is scrolled to the top.
 */
public interface ScrollOnTop {
    /*
     * Returns whether a view is scrolled to the top.
     */
    boolean isOnTop();
}
