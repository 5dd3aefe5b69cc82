package com.huawei.fastapp;

/**
 * Hears the bluetooth broadcast receivers' events: a found device (device, intent), scan results
 * (results, intent), the end of a discovery (Boolean.TRUE) or a changed characteristic (data,
 * device id, characteristic id). The receiver decides what the values are.
 */
public interface BluetoothDeviceListener {
    void onEvent(Object... value);
}
