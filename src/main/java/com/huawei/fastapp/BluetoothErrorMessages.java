/*
 * Holds the fixed error message texts for Bluetooth and BLE operations. As interface fields they
 * are implicitly public, static and final, so callers can return or compare these exact strings.
 */
package com.huawei.fastapp;

public interface BluetoothErrorMessages {
    String ALREADY_SETTING = "already setting";

    String VALUE_TOO_LONG = "value is too long";

    String INTERVAL_TOO_LARGE = "interval is too large";

    /**
     * Written in camel case, unlike the spaced phrases around it, so it must be matched exactly as
     * written.
     */
    String INVALID_PARAM = "invalidParam";

    /**
     * Worded differently from LOCATION_NOT_TURNED, and the two are separate strings, so a caller
     * matching a message must use the constant that produced it.
     */
    String LOCATION_NOT_TURNED_ON = "location not turn on";

    String NOT_AVAILABLE_ON_ANDROID_13 = "not available on Android 13 or above";

    String NOT_INIT = "not init";

    String NOT_AVAILABLE = "not available";

    String NO_DEVICE = "no device";

    String CONNECTION_FAIL = "connection fail";

    String NO_SERVICE = "no service";

    String NO_CHARACTERISTIC = "no characteristic";

    String NO_CONNECTION = "no connection";

    String PROPERTY_NOT_SUPPORT = "property not support";

    String SYSTEM_ERROR = "system error";

    String SYSTEM_NOT_SUPPORT = "system not support";

    String LOCATION_NOT_TURNED = "location not turned";

    String BLUETOOTH_OPENING = "bluetooth is opening,please wait";

    String BLUETOOTH_NOT_TURNED = "bluetooth is not turned";

    String BLUETOOTH_TURNED = "bluetooth is turned";

    String BLUETOOTH_CONNECTED = "bluetooth is connected";

    String DEVICE_ID_NOT_MAC = "deviceId is not MAC";

    /**
     * Carries no deviceId subject, unlike DEVICE_ID_NOT_MAC, so the two texts never compare equal.
     */
    String NOT_MAC = "is not mac";

    String BLUETOOTH_WRITE_FAIL = "bluetooth fail to write";

    String BLUETOOTH_SEARCHING = "bluetooth is searching";

    String BLE_SCANNING = "BLE is scanning";

    String REPORT_DELAY_NOT_SUPPORTED = "report delay not supported";

    String DEVICE_NOT_FOUND = "device not found";

    String DEVICE_CONNECTED_BY_OTHER_APP = "device has been connected by other app";

    /**
     * This text is a prefix of DEVICE_CONNECTED_BY_OTHER_APP, so a startsWith check against it
     * would match both messages.
     */
    String DEVICE_CONNECTED = "device has been connected";

    String INTERVAL_INVALID = "interval invalid";
    String UUID_INVALID = "uuid invalid";

}
