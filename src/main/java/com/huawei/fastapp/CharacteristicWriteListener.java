package com.huawei.fastapp;

import android.bluetooth.BluetoothGatt;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Answers a characteristic write with the status that the GATT receiver hands on: GATT_SUCCESS
 * succeeds, any other status (or a missing one, -1) is a system error.
 */
public class CharacteristicWriteListener implements ValueCallback4 {
    public final JSCallback callback;

    public CharacteristicWriteListener(JSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        if (!(value instanceof Integer)) {
            return;
        }
        if ((Integer) value == BluetoothGatt.GATT_SUCCESS) {
            BluetoothUtil.getInstance().resultSuccess(callback, 0);
        } else {
            BluetoothUtil.getInstance().resultSystemError(callback);
        }
    }
}
