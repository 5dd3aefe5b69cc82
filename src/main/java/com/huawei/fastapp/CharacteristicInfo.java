package com.huawei.fastapp;

import java.util.UUID;

/**
 * One GATT characteristic as the bluetooth module reports it: its UUID and its property flags
 * (read, write, notify, indicate in FlagHolder2, as BluetoothUtil.buildCharacteristicList sets them).
 */
public class CharacteristicInfo {
    private final UUID uuid;

    private final FlagHolder2 properties;

    public CharacteristicInfo(UUID uuid, FlagHolder2 properties) {
        this.uuid = uuid;
        this.properties = properties;
    }

    public String getUuid() {
        return uuid == null ? null : uuid.toString();
    }

    public FlagHolder2 getProperties() {
        return properties;
    }
}
