package com.huawei.quickapp.framework.common;

/**
 * A checked error of the framework, such as a failed registration of a module or component.
 */
public class QAException extends Exception {
    public QAException(String message) {
        super(message);
    }

    public QAException(String message, Throwable cause) {
        super(message, cause);
    }
}
