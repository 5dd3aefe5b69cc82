/*
 * Callback whose single method, onChanged, signals that the push state was updated.
 */
package com.huawei.appmarket.service.push;

/**
 * 更新推送状态回调接口
 */
public interface PushStateCallback {

    void onChanged();
}
