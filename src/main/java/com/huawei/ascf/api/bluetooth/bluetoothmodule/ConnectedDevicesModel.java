package com.huawei.ascf.api.bluetooth.bluetoothmodule;

/**
 * 已连接设备
 */
public class ConnectedDevicesModel {
}
