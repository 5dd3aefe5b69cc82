/*
 * Callback pair an implementer receives for show and hide notifications.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface IFootViewListener {
    void onShow();

    void onHide();
}
