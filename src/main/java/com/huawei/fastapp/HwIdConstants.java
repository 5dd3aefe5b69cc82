/*
 * Holds constants for account-related calls: status codes 0, 1 and -1, result codes 0 to 2, a
 * provider authority string, error codes 90001 to 90009 and two plain codes 0 and 1; none of it
 * has behaviour, callers compare against these values.
 */
package com.huawei.fastapp;

/**
 * 华为帐号相关常量
 */
public class HwIdConstants {
    /**
     * 请求码
     */
    public interface StatusCode {

        int STATE_ZERO = 0;

        int STATE_ONE = 1;

        int STATE_UNKNOWN = -1;
    }

    /**
     * 返回码
     */
    public interface ResultCode {
        int RESULT_FIRST = 0;

        int RESULT_SECOND = 1;

        int RESULT_THIRD = 2;

    }


    public static final String PROVIDER_AUTHORITY = "com.huawei.hwid.api.provider";

    public static final int ERROR_CODE_90001 = 90001;

    public static final int ERROR_CODE_90002 = 90002;

    public static final int ERROR_CODE_90003 = 90003;

    public static final int ERROR_CODE_90004 = 90004;

    public static final int ERROR_CODE_90005 = 90005;

    public static final int ERROR_CODE_90006 = 90006;

    public static final int ERROR_CODE_90007 = 90007;

    public static final int ERROR_CODE_90008 = 90008;

    public static final int ERROR_CODE_90009 = 90009;

    public static final int CODE_ZERO = 0;

    public static final int CODE_ONE = 1;
}
