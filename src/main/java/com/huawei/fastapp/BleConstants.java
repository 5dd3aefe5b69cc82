package com.huawei.fastapp;

public interface BleConstants {
    /**
     * The only int state here; the other states are strings.
     */
    int STATE_DEFAULT = 0;

    String STATE_AVAILABLE = "available";

    String STATE_DISCOVERING = "discovering";

    /**
     * Every action and extra name is a prefix plus a suffix. Changing a prefix renames them all,
     * so senders and receivers must use these same constants.
     */
    String PREFIX_SDK = "com.taobao.weappplus_sdk.";

    String PREFIX_BLE = "com.bluetooth.le.";

    /**
     * 60 * 60 * 24 = 86400.
     */
    int SECONDS_PER_DAY = 60 * 60 * 24;

    /**
     * the ble device has been found
     */
    String ACTION_BLE_DEVICE_FOUND = PREFIX_SDK + "ACTION_BLE_DEVICE_FOUND";

    /**
     * the ble start scan
     */
    String ACTION_BLE_SCAN_START = PREFIX_SDK + "ACTION_BLE_SCAN_START";

    /**
     * the ble scan finished
     */
    String ACTION_BLE_SCAN_FINISHED = PREFIX_SDK + "ACTION_BLE_SCAN_FINISHED";

    String UUID_DEVICE_INFO_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";

    /**
     * the ble device is connected already
     */
    String ACTION_GATT_ALREADY_CONNECTED = PREFIX_BLE + "ACTION_GATT_ALREADY_CONNECTED";

    /**
     * the ble device has connected to remote device
     */
    String ACTION_GATT_CONNECTED = PREFIX_BLE + "ACTION_GATT_CONNECTED";

    /**
     * the ble device has connected fail to remote device
     */
    String ACTION_GATT_CONNECTED_FAIL = PREFIX_BLE + "ACTION_GATT_CONNECTED_FAIL";

    /**
     * the ble device has disconnected to remote device
     */
    String ACTION_GATT_DISCONNECTED = PREFIX_BLE + "ACTION_GATT_DISCONNECTED";

    /**
     * the ble device has discovered the gatt services
     */
    String ACTION_GATT_SERVICES_DISCOVERED = PREFIX_BLE + "ACTION_GATT_SERVICES_DISCOVERED";

    String ACTION_DATA_CHANGE = PREFIX_BLE + "ACTION_DATA_CHANGE";

    String ACTION_WRITE_CHARACTERISTIC = PREFIX_BLE + "ACTION_WRITE_CHARACTERISTIC";

    String EXTRA_DATA = PREFIX_BLE + "EXTRA_DATA";

    String EXTRA_STATUS = PREFIX_BLE + "EXTRA_STATUS";

    /**
     * Some string values differ from the constant names, such as "EXTRA_DEVICEID". The string is
     * what an intent matches on.
     */
    String EXTRA_DEVICE_ID = PREFIX_BLE + "EXTRA_DEVICEID";

    String EXTRA_CHARACTERISTIC_ID = PREFIX_BLE + "EXTRA_CHARACTERISTIC_ID";

    String EXTRA_BLUETOOTH_SERVICE = PREFIX_BLE + "EXTRA_BLUETOOTH_SERVICE";

    String EXTRA_DEVICE_ADDRESS = PREFIX_BLE + "EXTRA_DEVICE_ADDRESS";

    String EXTRA_DEVICE_ADVERTISE_DATA = PREFIX_BLE + "EXTRA_DEVICE_ADVERTISDATA";

    String EXTRA_DEVICE_SERVICE_UUIDS = PREFIX_BLE + "EXTRA_DEVICE_SERVICEUUIDS";

    String EXTRA_DEVICE_LOCAL_NAME = PREFIX_BLE + "EXTRA_DEVICE_LOCALNAME";

    String EXTRA_DEVICE_SERVICE_DATA = PREFIX_BLE + "EXTRA_DEVICE_SERVICEDATA";

    int VALUE_ONE = 1;

    /**
     * Both values are in milliseconds.
     */
    int DELAY_MS = 500;

    long TIMEOUT_MS = 1000L;
}
