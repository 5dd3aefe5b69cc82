/*
 * Callback reporting a connection state change together with an error code and GATT status.
 */
package com.huawei.ascf.api.bluetooth.listener.bleinterface;

import com.huawei.ascf.common.constant.ErrorCode;

/**
 * 此类为回调类
 */
public interface ConnectStateListener {
    void onConnectStateChanged(boolean connectState, ErrorCode code, String gattStatus);
}
