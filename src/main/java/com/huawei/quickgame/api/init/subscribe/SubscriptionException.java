package com.huawei.quickgame.api.init.subscribe;

/**
 * A failed subscription query or request, with the push service's error code.
 */
public class SubscriptionException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public SubscriptionException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
