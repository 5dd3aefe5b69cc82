package com.huawei.ascf.common.network;

import androidx.annotation.NonNull;

/**
 * 预连接结果回调
 */
public interface PreConnectCallback {
    /**
     * 连接成功回调
     */
    void onConnected(@NonNull String url);

    /**
     * 连接失败回调
     */
    void onFailure(@NonNull Throwable throwable);
}
