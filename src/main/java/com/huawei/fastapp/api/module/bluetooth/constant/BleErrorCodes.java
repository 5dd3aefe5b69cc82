/*
 * Numeric result codes. Zero marks a successful operation and 200 a plain OK status. Codes in the
 * 10000 and 10100 ranges identify specific BLE failures, each sent alongside a BleMessages text.
 */
package com.huawei.fastapp.api.module.bluetooth.constant;

public interface BleErrorCodes {
    int STATUS_SUCCESS = 0;
    int STATUS_OK = 200;

    int CODE_NOT_INIT = 10000;
    int CODE_NOT_AVAILABLE = 10001;
    int CODE_NO_DEVICE = 10002;
    int CODE_CONNECTION_FAIL = 10003;
    int CODE_NO_SERVICE = 10004;
    int CODE_NO_CHARACTERISTIC = 10005;
    int CODE_NO_CONNECTION = 10006;
    int CODE_PROPERTY_NOT_SUPPORT = 10007;
    int CODE_WRITE_FAIL = 10008;
    int CODE_SYSTEM_ERROR = 10009;
    int CODE_SYSTEM_NOT_SUPPORT = 10010;
    int CODE_INVALID_PARAM = 10100;
    int CODE_LOCATION_OFF = 10101;
}
