package com.huawei.ascf.api.bluetooth.listener.bleinterface;

public interface IBLEStatusListener {
    /**
     * Each callback receives the device as a plain String.
     */
    void onConnecting(String device);

    void onConnected(String device);

    void onDisconnected(String device);

    /**
     * A connection attempt that failed ends like a dropped connection.
     */
    default void onConnectFailed(String device) {
        onDisconnected(device);
    }
}
