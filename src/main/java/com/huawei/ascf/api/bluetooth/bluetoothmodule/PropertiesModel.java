package com.huawei.ascf.api.bluetooth.bluetoothmodule;

/**
 * 设备属性
 */
public class PropertiesModel {
}
