package com.huawei.fastapp;

/**
 * An enum representing the different states that a connection can be in
 */
public enum ReadyState {
    /** Connection has not been opened */
    NOT_YET_CONNECTED,

    /** The connection is open */
    OPEN,

    /** The connection is in the process of closing */
    CLOSING,

    /** The connection is closed */
    CLOSED;

    /**
     * Returns a new array holding all states
     */
    public static ReadyState[] copyValues() {
        // A fresh array on every call lets callers modify it without affecting others. The order
        // matches declaration order.
        final ReadyState[] values = {
            NOT_YET_CONNECTED,
            OPEN,
            CLOSING,
            CLOSED
        };
        return values;
    }
}
