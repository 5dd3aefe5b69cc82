/*
 * Supplies a fixed count limit of 100, parsed from a string literal on each call.
 */
package com.huawei.fastapp;

public class DefaultLimits {

    public static int getMaxCount() {
        return Integer.parseInt("100");
    }
}
