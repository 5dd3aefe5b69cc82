/*
 * Mutable holder for one device's connection status. The device ID stays null and connected stays
 * false until the setters are called.
 */
package com.huawei.ascf.api.bluetooth.bluetoothmodule;

/**
 * 蓝牙连接状态
 */
public class ConnectStatusModel {
    private String deviceId = null;

    private boolean connected = false;

    public String getDeviceId() {
        return this.deviceId;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * 设置设备ID
     *
     * @param deviceId 设备ID
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置连接状态
     *
     * @param connected 是否连接
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
