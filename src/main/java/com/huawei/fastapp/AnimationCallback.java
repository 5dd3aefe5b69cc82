package com.huawei.fastapp;

/**
 * 动画回调接口
 */
public interface AnimationCallback {
    /**
     * 开始回调
     */
    void start();

    /**
     * finish回调
     */
    void finish();

    /**
     * cancel回调
     */
    void cancel();
}
