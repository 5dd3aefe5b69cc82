/*
 * Callback pair fired when a view is attached to or detached from a window.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

/**
 * 视图绑定界面相关的接口
 * 当view被绑定到window上和解绑的时候回调对应的方法；
 *
 */
public interface IWindowAttachListener {
    void onViewAttachedToWindow();

    void onViewDetachedFromWindow();
}
