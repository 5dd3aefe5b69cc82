package com.huawei.fastapp;

/**
 * Holds an int value.
 */
public class ValueHolder {
    /**
     * A plain field with no synchronization; use from several threads needs its own ordering.
     */
    public int value;

    /**
     * setValue
     *
     * @param value value
     */
    public void setValue(final int value) {
        this.value = value;
    }

    /**
     * getValue
     *
     * @return int
     */
    public int getValue() {
        return value;
    }
}
