/*
 * Callback whose single method, onDone, signals that push work has finished.
 */
package com.huawei.appmarket.service.push;

/**
 * 推送事件响应回调接口
 */
public interface PushCallback {

    void onDone();
}
