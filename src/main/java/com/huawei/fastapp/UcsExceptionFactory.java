package com.huawei.fastapp;

import com.huawei.wisesecurity.ucs.common.exception.UcsException;

/**
 * Logs the call details through UcsLogger before building the exception.
 */
public final class UcsExceptionFactory {
    /**
     * create Ucs Exception
     *
     * @param tag Tag
     * @param methodDescription Description
     * @param args Args
     * @param errCode Error Code
     * @param errMsg Error Msg
     * @return UcsException
     */
    public static UcsException createUcsException(String tag, String methodDescription, Object[] args, long errCode,
            String errMsg) {
        // log message
        KfsLogger.logError(tag, methodDescription, args);

        // The exception is returned, not thrown; the caller throws it.
        return new UcsException(errCode, errMsg);
    }
}
