package com.huawei.fastapp;

/**
 * Defines two state values, 0 and 1, and nothing else.
 */
public class StateConstants {
    /**
     * State the first value
     */
    public static final int VALUE_FIRST = 0;

    /**
     * State the second value
     */
    public static final int VALUE_SECOND = 1;
}
