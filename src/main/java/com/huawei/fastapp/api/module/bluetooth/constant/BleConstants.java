/*
 * Shared values for the BLE module: adapter state flags and names, and a report delay. It also
 * holds broadcast action names and extra keys built from two fixed prefixes, a GATT service UUID
 * and time-unit factors.
 */
package com.huawei.fastapp.api.module.bluetooth.constant;

/**
 * BLE constants
 */
public interface BleConstants {
    int STATE_ZERO = 0;
    int STATE_ENABLED = 1;

    /**
     * Half a second, expressed in milliseconds.
     */
    int REPORT_DELAY_MS = 500;

    String STATE_AVAILABLE = "available";
    String STATE_DISCOVERING = "discovering";

    String PREFIX_SDK = "com.taobao.weappplus_sdk.";
    String PREFIX_BLE = "com.bluetooth.le.";
    /**
     * Scan actions use the SDK prefix, while the GATT actions and extras below use the BLE prefix.
     * Senders and receivers match only while both prefixes stay unchanged.
     */
    String ACTION_DEVICE_FOUND = PREFIX_SDK + "ACTION_BLE_DEVICE_FOUND";
    String ACTION_SCAN_START = PREFIX_SDK + "ACTION_BLE_SCAN_START";
    String ACTION_SCAN_FINISHED = PREFIX_SDK + "ACTION_BLE_SCAN_FINISHED";

    /**
     * Written in the 128-bit form built on the Bluetooth base UUID, lower case with dashes.
     */
    String UUID_DEVICE_INFO_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";

    String ACTION_GATT_ALREADY_CONNECTED = PREFIX_BLE + "ACTION_GATT_ALREADY_CONNECTED";
    String ACTION_GATT_CONNECTED = PREFIX_BLE + "ACTION_GATT_CONNECTED";
    /**
     * The value text ends in CONNECTED_FAIL, not CONNECT_FAIL, so receivers must compare against
     * this constant rather than a string built from its name.
     */
    String ACTION_GATT_CONNECT_FAIL = PREFIX_BLE + "ACTION_GATT_CONNECTED_FAIL";
    String ACTION_GATT_DISCONNECTED = PREFIX_BLE + "ACTION_GATT_DISCONNECTED";
    String ACTION_GATT_SERVICES_DISCOVERED = PREFIX_BLE + "ACTION_GATT_SERVICES_DISCOVERED";
    String ACTION_DATA_CHANGE = PREFIX_BLE + "ACTION_DATA_CHANGE";
    String ACTION_WRITE_CHARACTERISTIC = PREFIX_BLE + "ACTION_WRITE_CHARACTERISTIC";

    String EXTRA_DATA = PREFIX_BLE + "EXTRA_DATA";
    String EXTRA_STATUS = PREFIX_BLE + "EXTRA_STATUS";
    String EXTRA_DEVICE_ID = PREFIX_BLE + "EXTRA_DEVICEID";
    String EXTRA_CHARACTERISTIC_ID = PREFIX_BLE + "EXTRA_CHARACTERISTIC_ID";
    String EXTRA_BLUETOOTH_SERVICE = PREFIX_BLE + "EXTRA_BLUETOOTH_SERVICE";
    String EXTRA_DEVICE_ADDRESS = PREFIX_BLE + "EXTRA_DEVICE_ADDRESS";
    String EXTRA_DEVICE_ADVERTISE_DATA = PREFIX_BLE + "EXTRA_DEVICE_ADVERTISDATA";
    String EXTRA_DEVICE_SERVICE_UUIDS = PREFIX_BLE + "EXTRA_DEVICE_SERVICEUUIDS";
    String EXTRA_DEVICE_LOCAL_NAME = PREFIX_BLE + "EXTRA_DEVICE_LOCALNAME";
    String EXTRA_DEVICE_SERVICE_DATA = PREFIX_BLE + "EXTRA_DEVICE_SERVICEDATA";

    /**
     * 86400 seconds. Multiplying by MILLIS_PER_SECOND, a long, promotes the product to long, so
     * 86400000 is computed without int overflow.
     */
    int SECONDS_PER_DAY = 60 * 60 * 24;
    long MILLIS_PER_SECOND = 1000L;
}
