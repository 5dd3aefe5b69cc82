package com.huawei.fastapp;

/**
 * Type of void, used for presenting void method result.
 */
public class VoidType {
    /**
     * Shared instance, so a void result never needs a new object.
     */
    public static final VoidType INSTANCE = new VoidType();

    @Override
    public String toString() {
        // Fixed text used to show the void result.
        return "void";
    }
}
