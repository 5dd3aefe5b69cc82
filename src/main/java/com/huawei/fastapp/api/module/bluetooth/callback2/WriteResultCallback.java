/*
 * Turns the integer status of a Bluetooth write into a reply on the stored script callback. Status
 * zero goes to the controller singleton as success. Any other integer is reported as a write
 * failure with CODE_WRITE_FAIL and MSG_WRITE_FAIL.
 */
package com.huawei.fastapp.api.module.bluetooth.callback2;

import com.huawei.fastapp.api.module.bluetooth.callback.ValueCallback2;
import com.huawei.fastapp.api.module.bluetooth.constant.BleErrorCodes;
import com.huawei.fastapp.api.module.bluetooth.constant.BleMessages;
import com.huawei.fastapp.api.module.bluetooth.constant.BluetoothController;
import com.taobao.weex.bridge.JSCallback;

/**
 * Callback for writing Bluetooth results
 */
public class WriteResultCallback implements ValueCallback2 {
    private JSCallback callback = null;

    public WriteResultCallback(JSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Object obj) {
        if (obj == null) {
            return;
        }
        // Null and non-Integer results return early, so the callback is never answered for them.
        if (!(obj instanceof Integer)) {
            return;
        }
        // If writing Bluetooth success
        if (((Integer) obj).intValue() == BleErrorCodes.STATUS_SUCCESS) {
            BluetoothController.getInstance().resultSuccess(this.callback, BleErrorCodes.STATUS_SUCCESS);
        }
        // If writing Bluetooth fail
        else {
            BluetoothController.getInstance().resultFailWithCode(this.callback, BleErrorCodes.CODE_WRITE_FAIL,
                    BleMessages.MSG_WRITE_FAIL);
        }

    }
}
