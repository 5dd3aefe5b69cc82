/*
 * Record of one scanned Bluetooth device, built through the constructor and read through getters.
 * A null name or device ID becomes an empty string, while address, advertisement data, services
 * and extra info may stay null. The advertisement bytes are kept as a private copy and handed out
 * only as Base64 text.
 */
package com.huawei.ascf.api.bluetooth.bluetoothmodule;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 蓝牙设备信息类
 */
public class BTDeviceModel {
    private String name = "";

    private String deviceId = "";

    private String address = null;

    private int rssi;

    private byte[] advertisementData = null;

    private JSONArray services = null;

    private JSONObject extraInfo = null;

    private boolean connectable = false;

    /**
     * 蓝牙设备信息构造方法
     *
     * @param name 设备名称
     * @param deviceId 设备ID
     * @param address 设备地址
     * @param rssi 设备接收到信号强度指示
     * @param advertisementData 蓝牙设备广播数据
     * @param services 蓝牙设备服务列表
     * @param extraInfo 额外信息
     * @param connectable 是否可连接
     */
    public BTDeviceModel(String name, String deviceId, String address, int rssi, byte[] advertisementData, JSONArray services, JSONObject extraInfo, boolean connectable) {
        this.name = name == null ? "" : name;
        this.deviceId = deviceId == null ? "" : deviceId;
        this.address = address;
        this.rssi = rssi;
        if (advertisementData != null) {
            // Cloned so that later changes to the caller's array do not alter this record.
            this.advertisementData = advertisementData.clone();
        }
        // services and extraInfo are stored by reference, so changes made through the caller's
        // objects or through the getters show up here.
        this.services = services;
        this.extraInfo = extraInfo;
        this.connectable = connectable;
    }

    public String getAdvertisementData() {
        if (null == this.advertisementData) {
            return null;
        }

        // NO_WRAP keeps the text on one line; for example, bytes 0x01 0x02 0x03 give "AQID". Null
        // is returned when no data was supplied, and an empty array gives an empty string.
        return Base64.encodeToString(this.advertisementData, Base64.NO_WRAP);
    }

    public boolean isConnectable() {
        return this.connectable;
    }

    public String getAddress() {
        return this.address;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getName() {
        return this.name;
    }

    public JSONArray getServices() {
        return this.services;
    }

    public int getRssi() {
        return this.rssi;
    }

    public JSONObject getExtraInfo() {
        return this.extraInfo;
    }
}
