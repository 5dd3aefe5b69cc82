package com.huawei.ascf.api.bluetooth.bluetoothmodule;

/**
 * 某个特征值内容变化 model
 */
public class CharacteristicValueChangeModel extends CharacteristicValueModel {
    /**
     * 设备ID
     */
    private String deviceId = null;
}
