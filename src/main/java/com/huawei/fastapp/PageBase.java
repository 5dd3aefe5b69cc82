package com.huawei.fastapp;

/**
 * A Bluetooth characteristic value as the module reports it: the characteristic, its service and the
 * bytes read or notified. PageRoute adds the device it came from.
 */
public class PageBase {
    public byte[] data;
    public String serviceUuid;
    public String characteristicUuid;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getValue() {
        return data;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public String getServiceId() {
        return serviceUuid;
    }

    public void setCharacteristicUuid(String characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public String getCharacteristicId() {
        return characteristicUuid;
    }
}
