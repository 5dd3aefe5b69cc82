/*
 * Callback with separate success and failure notifications for one call.
 */
package com.huawei.fastapp;

public interface ResultCallback7 {
    /**
     * 接口调用成功
     */
    void onSuccess();

    /**
     * 接口调用失败
     */
    void onFailed();
}
