package com.huawei.quickapp.framework.common;

/**
 * An unchecked error of the framework (a call on the wrong thread, a missing context).
 */
public class QARuntimeException extends RuntimeException {
    public QARuntimeException(String message) {
        super(message);
    }
}
