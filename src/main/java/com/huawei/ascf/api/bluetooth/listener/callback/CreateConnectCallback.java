package com.huawei.ascf.api.bluetooth.listener.callback;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;

/**
 * Callback receiving the result of creating a connection
 */
public interface CreateConnectCallback {
    /**
     * Reports the connection result.
     *
     * @param callback callback of the caller
     * @param errorCode error code of the result
     * @param errMsg error message
     */
    void onConnectResult(ICallback callback, ErrorCode errorCode, String errMsg);
}
