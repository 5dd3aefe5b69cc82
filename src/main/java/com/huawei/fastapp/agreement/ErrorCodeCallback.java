/*
 * Reports a result as a code, message and extra string; success is 0 and the failure codes run
 * from 60001 to 60006.
 */
package com.huawei.fastapp.agreement;

/**
 * 错误码回调接口
 */
public interface ErrorCodeCallback {
    int CODE_OK = 0;
    int CODE_SERVER_ERROR = CODE_OK + 60001;
    int CODE_TIMEOUT = CODE_OK + 60002;
    int CODE_AUTH_FAILED = CODE_OK + 60003;
    int CODE_CANCELLED = CODE_OK + 60004;
    int CODE_INVALID_PARAM = CODE_OK + 60005;
    int CODE_UNKNOWN = CODE_OK + 60006;

    void onResult(int errorCode, String message, String extra);
}
