package com.huawei.fastapp;

/**
 * Support Bluetooth LE return information.
 *
 */
public interface BleErrorMessages {
    /**
     * Operation in progress
     */
    String ERR_ALREADY_SETTING = "already setting";

    /**
     * The byte value of characteristic exceeds the range value
     */
    String ERR_VALUE_TOO_LONG = "value is too long";

    /**
     * The interval is too large
     */
    String ERR_INTERVAL_TOO_LARGE = "interval is too large";

    /**
     * Invalid parameter
     */
    String ERR_INVALID_PARAM = "invalidParam";

    /**
     * The location switch is not turned on
     */
    String ERR_LOCATION_OFF = "location not turn on";

    /**
     * The API does not support Android 13 and above returns
     */
    String ERR_NOT_AVAILABLE_ANDROID13 = "not available on Android 13 or above";

    /**
     * Bluetooth has not been initialized
     */
    String ERR_NOT_INIT = "not init";

    /**
     * Failed to obtain Bluetooth management service
     */
    String ERR_NOT_AVAILABLE = "not available";

    /**
     * Failed to obtain Bluetooth adapter
     */
    String ERR_NO_DEVICE = "no device";

    /**
     * Failed to connect the device
     */
    String ERR_CONNECTION_FAIL = "connection fail";

    /**
     * The specified server was not found
     */
    String ERR_NO_SERVICE = "no service";

    /**
     * The specified characteristic value not find
     */
    String ERR_NO_CHARACTERISTIC = "no characteristic";

    /**
     * Unable to connect, device not connected
     */
    String ERR_NO_CONNECTION = "no connection";

    /**
     * The specified feature value does not support the property
     */
    String ERR_PROPERTY_NOT_SUPPORTED = "property not support";

    /**
     * Exception in operating the Bluetooth adapter
     */
    String ERR_SYSTEM = "system error";

    /**
     * The current device does not support LE.
     */
    String ERR_SYSTEM_NOT_SUPPORT = "system not support";

    /**
     * The location switch is turned off
     */
    String ERR_LOCATION_NOT_TURNED = "location not turned";

    /**
     * Bluetooth has been opening
     */
    String ERR_BLUETOOTH_OPENING = "bluetooth is opening,please wait";

    /**
     * Bluetooth not turned on
     */
    String ERR_BLUETOOTH_NOT_TURNED = "bluetooth is not turned";

    /**
     * Bluetooth has been turn on
     */
    String ERR_BLUETOOTH_TURNED = "bluetooth is turned";

    /**
     * Bluetooth has been connected
     */
    String ERR_BLUETOOTH_CONNECTED = "bluetooth is connected";

    /**
     * DeviceId is not a MAC address
     */
    String ERR_DEVICE_ID_NOT_MAC = "deviceId is not MAC";

    /**
     * Not the correct MAC address
     */
    String ERR_NOT_MAC = "is not mac";

    /**
     * Writing failed
     */
    String ERR_WRITE_FAIL = "bluetooth fail to write";

    /**
     * Searching device
     */
    String ERR_BLUETOOTH_SEARCHING = "bluetooth is searching";

    /**
     * Device is scanning
     */
    String ERR_BLE_SCANNING = "BLE is scanning";

    /**
     * Report delay is not supported
     */
    String ERR_REPORT_DELAY_UNSUPPORTED = "report delay not supported";

    /**
     * No device found
     */
    String ERR_DEVICE_NOT_FOUND = "device not found";

    /**
     * Device has been connected by other apps
     */
    String ERR_DEVICE_CONNECTED_BY_OTHER = "device has been connected by other app";

    /**
     * Device has been successfully connected
     */
    String ERR_DEVICE_CONNECTED = "device has been connected";

    /**
     * interval invalid
     */
    String ERR_INTERVAL_INVALID = "interval invalid";

    /**
     * uuid invalid
     */
    String ERR_UUID_INVALID = "uuid invalid";
}
