/*
 * Adapts the device-scan callback so scan errors reach the script side. When the payload is an
 * ErrorInfo, its code and message go to the supplied ResultReporter, along with the stored
 * callback and handler.
 */
package com.huawei.fastapp.api.module.bluetooth.callback2;

import android.os.Handler;

import com.huawei.fastapp.api.module.bluetooth.callback.DeviceScanCallback;
import com.huawei.fastapp.api.module.bluetooth.model.ErrorInfo;
import com.taobao.weex.bridge.JSCallback;

/**
 * Result dispatcher for BLE module
 */
public class ResultDispatcher implements DeviceScanCallback {
    private JSCallback callback = null;
    private ResultReporter reporter = null;
    private Handler handler = null;

    public ResultDispatcher(JSCallback callback, ResultReporter reporter, Handler handler) {
        this.callback = callback;
        this.reporter = reporter;
        this.handler = handler;
    }

    @Override
    public void onDeviceScanned(boolean success, Object obj) {
        if (obj == null) {
            return;
        }
        // The success flag is never consulted; only the payload's type decides whether anything is
        // reported.
        if (obj instanceof ErrorInfo) {
            reporter.report(callback, handler, ((ErrorInfo) obj).getCode(), ((ErrorInfo) obj).getMessage());
        }
    }
}
