/*
 * Throws AssertionError with the given message when the condition is false.
 */
package com.huawei.fastapp;

public class Assertions {
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new AssertionError(errorMessage);
        }
    }
}
