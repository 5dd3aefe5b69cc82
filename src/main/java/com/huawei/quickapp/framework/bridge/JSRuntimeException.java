/*
 * Unchecked exception that carries only a message string.
 */
package com.huawei.quickapp.framework.bridge;

public class JSRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 8976966491485083041L;

    public JSRuntimeException(final String msg) {
        super(msg);
    }
}
