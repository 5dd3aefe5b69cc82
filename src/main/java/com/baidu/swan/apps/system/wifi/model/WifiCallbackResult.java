/*
 * Carries the outcome of a Wi-Fi operation as a status code, a message and a typed payload. Each
 * error code constant is paired with the message constant on the line after it. Zero with
 * "success" marks success, and failures use codes from 12000 upward.
 */
package com.baidu.swan.apps.system.wifi.model;

public class WifiCallbackResult<ResultType> {

    /**
     * Any status other than this one marks a failed operation, and message should then carry the
     * text paired with that code.
     */
    public static final int ERR_CODE_OK = 0;
    public static final String ERR_MSG_OK = "success";
    public static final int ERR_CODE_NOT_INIT = 12000;
    public static final String ERR_MSG_NOT_INIT = "not init";
    public static final int ERR_CODE_NOT_SUPPORT = 12001;
    public static final String ERR_MSG_NOT_SUPPORT = "not support";
    public static final int ERR_CODE_PASSWORD_ERROR = 12002;
    public static final String ERR_MSG_PASSWORD_ERROR = "password error";
    public static final int ERR_CODE_CONNECT_TIMEOUT = 12003;
    public static final String ERR_MSG_CONNECT_TIMEOUT = "connection timeout";
    public static final int ERR_CODE_CONNECTING = 12004;
    public static final String ERR_MSG_CONNECTING = "is connecting";
    public static final int ERR_CODE_WIFI_DISABLED = 12005;
    public static final String ERR_MSG_WIFI_DISABLED = "wifi is not on";
    public static final int ERR_CODE_LBS_DISABLED = 12006;
    public static final String ERR_MSG_LBS_DISABLED = "LBS is not on";
    public static final int ERR_CODE_CONFIG_FAIL = 12007;
    public static final String ERR_MSG_CONFIG_FAIL = "config fail";
    public static final int ERR_CODE_INVALID_SSID = 12008;
    public static final String ERR_MSG_INVALID_SSID = "invalid ssid";
    public static final int ERR_CODE_INNER_ERROR = 12010;
    public static final String ERR_MSG_INNER_ERROR = "inner error";
    public static final int ERR_CODE_APP_INVISIBLE = 12011;
    public static final String ERR_MSG_APP_INVISIBLE = "app is invisible";
    public static final int ERR_CODE_NO_LOCATION_PERMISSIONS = 12012;
    public static final String ERR_MSG_NO_LOCATION_PERMISSIONS = "no location permission";
    public static final int ERR_CODE_CONFIG_UNAVAILABLE = 12013;
    public static final String ERR_MSG_CONFIG_UNAVAILABLE = "wifi config unavailable";
    public static final int ERR_CODE_WLAN_SCAN_DISABLED = 12020;
    public static final String ERR_MSG_WLAN_SCAN_DISABLED = "WLAN scan is not on";

    /**
     * 操作结果状态
     */
    public int status;

    /**
     * 操作信息
     */
    public String message;

    /**
     * 操作返回结果数据
     */
    public ResultType resultData;

    /**
     * Has no members. It serves as the type argument when an operation's result carries no payload
     * data.
     */
    public static class None {

    }
}
