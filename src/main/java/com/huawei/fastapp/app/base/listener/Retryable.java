package com.huawei.fastapp.app.base.listener;

/**
 * 重试界面的接口，在该界面进行 重试操作
 *
 */
public interface Retryable {
    /**
     * 当点击重试按钮时的 事件
     */
    void onRetry2();
}
