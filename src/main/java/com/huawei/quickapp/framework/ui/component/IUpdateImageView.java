/*
 * Callbacks through which an image view refreshes, posts work and reports missing images.
 */
package com.huawei.quickapp.framework.ui.component;

/**
 * 交给引用方实现 刷新自己的图片图标view
 */
public interface IUpdateImageView {

    void maybeUpdateView();

    boolean post(Runnable runnable);

    void reportMissingImageError();
}
