/*
 * Two priority levels, each carrying an int value returned by getValue.
 */
package com.huawei.fastapp;

/**
 * priority levels
 */
public enum Priority2 {
    NORMAL(0),
    HIGH(1);

    public int value;

    Priority2(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
