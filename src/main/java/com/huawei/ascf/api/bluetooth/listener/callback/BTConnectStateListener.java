/*
 * Forwards connection state changes to a CreateConnectCallback, passing along the caller's
 * callback, the error code and the message.
 */
package com.huawei.ascf.api.bluetooth.listener.callback;

import android.os.Handler;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.ConnectStateListener;
import com.huawei.ascf.common.constant.ErrorCode;

/**
 * Default connection status listener
 */
public class BTConnectStateListener implements ConnectStateListener {

    private ICallback callback;

    private CreateConnectCallback connectCallback;

    private Handler handler = null;

    public BTConnectStateListener(ICallback callback, CreateConnectCallback connectCallback) {
        this.callback = callback;
        this.connectCallback = connectCallback;
    }

    @Override
    public void onConnectStateChanged(boolean connected, ErrorCode errorCode, String errorMsg) {
        // The connected flag is not forwarded; the outcome reaches the connect callback only
        // through errorCode and errorMsg.
        connectCallback.onConnectResult(callback, errorCode, errorMsg);
    }

}
