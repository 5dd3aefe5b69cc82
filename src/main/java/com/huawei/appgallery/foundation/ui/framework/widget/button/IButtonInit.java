/*
 * Lifecycle hooks for button setup, init, and teardown, onTerminate.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

public interface IButtonInit {
    void init();

    void onTerminate();
}
