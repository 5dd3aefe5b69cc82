package com.huawei.fastapp;

/**
 * 页面显示隐藏监听接口
 */
public interface ViewVisibilityListener {
    /**
     * 页面显示
     */
    void onShown();

    /**
     * 页面隐藏
     */
    void onHidden();
}
