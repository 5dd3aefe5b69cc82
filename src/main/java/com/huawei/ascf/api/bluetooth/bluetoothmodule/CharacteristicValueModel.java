package com.huawei.ascf.api.bluetooth.bluetoothmodule;

/**
 * 特征值信息
 */
public class CharacteristicValueModel {
    /**
     * 特征值 uuid
     */
    private String uuid = null;

    /**
     * 特征值内容
     */
    private byte[] value = null;
}
