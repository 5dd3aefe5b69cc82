/*
 * Outcome of SDK initialization, where each constant carries an integer code: -1 while in progress
 * and 0 when done.
 */
package com.huawei.phoneservice.faq.base.util;

/**
 * sdk初始化结果 0 init done; -1 init progress
 */
public enum SdkInitResult {
    INIT_PROGRESS(-1), INIT_DONE(0);

    private int resultCode;

    private SdkInitResult(int code) {
        resultCode = code;
    }

    public int getResultCode() {
        return resultCode;
    }
}
