/*
 * Fixed message texts sent back with BLE results. Some pair with a code in BleErrorCodes, as
 * WriteResultCallback sends MSG_WRITE_FAIL with CODE_WRITE_FAIL.
 */
package com.huawei.fastapp.api.module.bluetooth.constant;

/**
 * BLE messages
 */
public interface BleMessages {
    String MSG_NOT_INIT = "not init";
    /**
     * MSG_LOCATION_OFF and MSG_LOCATION_NOT_TURNED differ in wording, so script code matching on
     * text must know which one a path sends.
     */
    String MSG_LOCATION_OFF = "location not turn on";
    String MSG_NOT_AVAILABLE = "not available";
    String MSG_NO_DEVICE = "no device";
    String MSG_DEVICE_NOT_FOUND = "device not found";
    String MSG_CONNECTION_FAIL = "connection fail";
    String MSG_NO_SERVICE = "no service";
    String MSG_NO_CHARACTERISTIC = "no characteristic";
    String MSG_NO_CONNECTION = "no connection";
    String MSG_PROPERTY_NOT_SUPPORT = "property not support";
    String MSG_SYSTEM_ERROR = "system error";
    String MSG_SYSTEM_NOT_SUPPORT = "system not support";
    String MSG_LOCATION_NOT_TURNED = "location not turned";
    /**
     * No space follows the comma; the text reaches callers exactly as written here.
     */
    String MSG_BLUETOOTH_OPENING = "bluetooth is opening,please wait";
    String MSG_BLUETOOTH_NOT_TURNED = "bluetooth is not turned";
    String MSG_BLUETOOTH_TURNED = "bluetooth is turned";
    /**
     * Unlike the other entries, this value is camel case with no spaces, so script code matching
     * on the text must use this exact form.
     */
    String MSG_INVALID_PARAM = "invalidParam";
    String MSG_UUID_INVALID = "uuid invalid";
    String MSG_BLUETOOTH_CONNECTED = "bluetooth is connected";
    String MSG_BLUETOOTH_SEARCHING = "bluetooth is searching";
    String MSG_DEVICE_ID_NOT_MAC = "deviceId is not MAC";
    String MSG_WRITE_FAIL = "bluetooth fail to write";
    String MSG_BLE_SCANNING = "BLE is scanning";
    String MSG_REPORT_DELAY_NOT_SUPPORTED = "report delay not supported";
    String MSG_DEVICE_CONNECTED = "device has been connected";
    String MSG_VALUE_TOO_LONG = "value is too long";
    String MSG_INTERVAL_TOO_LARGE = "interval is too large";
    String MSG_DEVICE_CONNECTED_BY_OTHER_APP = "device has been connected by other app";
    String MSG_ALREADY_SETTING = "already setting";
    String MSG_INTERVAL_INVALID = "interval invalid";
}
