/*
 * Numeric result codes 1000 to 1005, shared across the wifi module as constants.
 */
package com.huawei.fastapp.api.module.wifi;

/**
 * Wifi result code
 *
 */
public interface WifiResultCode {
    int CODE_1000 = 1000;

    int CODE_1001 = 1001;

    int CODE_1002 = 1002;

    int CODE_1003 = 1003;

    int CODE_1004 = 1004;

    int CODE_1005 = 1005;

}
