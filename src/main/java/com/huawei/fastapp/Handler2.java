package com.huawei.fastapp;

/**
 * 回调接口
 */
public interface Handler2 {
    /**
     * 执行回调
     */
    void handle();
}
