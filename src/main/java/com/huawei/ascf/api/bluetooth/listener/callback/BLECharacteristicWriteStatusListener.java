/*
 * Converts a GATT write status delivered as an Integer into a success or failure on the caller's
 * callback.
 */
package com.huawei.ascf.api.bluetooth.listener.callback;

import android.bluetooth.BluetoothGatt;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEListener;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * BLE characteristic write status callback
 */
public class BLECharacteristicWriteStatusListener implements IBLEListener {
    private static final String TAG = BLECharacteristicWriteStatusListener.class.getSimpleName();

    private ICallback callback;

    public BLECharacteristicWriteStatusListener(ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(Object object) {
        // Events that are not Integers are ignored, so the callback is not invoked for them.
        if (!(object instanceof Integer)) {
            return;
        }
        int status = (Integer) object;
        // Only GATT_SUCCESS counts as success; every other status code fails with
        // WRITE_BLE_CHARACTERISTIC_VALUE_ERROR.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onSuccess(null);
        } else {
            AscfTrace.e(TAG, "bluetooth fail to write");
            callback.onFail(ErrorCode.WRITE_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                "bluetooth fail to write"));
        }
    }
}
