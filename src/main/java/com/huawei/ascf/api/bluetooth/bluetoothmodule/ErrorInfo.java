package com.huawei.ascf.api.bluetooth.bluetoothmodule;

/**
 * 错误信息
 */
public class ErrorInfo {
}
