package com.huawei.ascf.api.bluetooth.bluetoothmodule;

/**
 * 特征值集合信息
 */
public class CharacteristicsModel {
}
