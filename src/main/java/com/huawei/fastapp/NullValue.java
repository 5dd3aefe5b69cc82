package com.huawei.fastapp;

/**
 * The script's null: the value of a statement, of an unset object slot and of an open slice end.
 */
public final class NullValue {
    public static final NullValue INSTANCE = new NullValue();

    private NullValue() {
    }

    @Override
    public String toString() {
        return "null";
    }
}
