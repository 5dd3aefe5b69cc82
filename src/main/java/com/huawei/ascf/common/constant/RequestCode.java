package com.huawei.ascf.common.constant;

import java.util.concurrent.atomic.AtomicInteger;

public enum RequestCode {
    REQUEST_CODE_PERMISSION,
    REQUEST_CODE_PERMISSION_WEBVIEW,
    REQUEST_READ_EXTERNAL_STORAGE,
    REQUEST_CODE_END;

    /**
     * Enum static fields initialize after the constants, so REQUEST_CODE_END is usable here. The
     * counter starts at 1003.
     */
    private static AtomicInteger requestCodeCounter = new AtomicInteger(REQUEST_CODE_END.getCode());

    /**
     * The first call returns 1004, and each later call gives a new value until the int wraps.
     */
    public static int nextRequestCode() {
        return requestCodeCounter.incrementAndGet();
    }

    /**
     * Codes follow declaration order from 1000, so inserting a constant shifts every later code.
     */
    public int getCode() {
        return ordinal() + 1000;
    }
}
