/*
 * Returns a new StringBuilder seeded with str; null appends "null".
 */
package com.huawei.fastapp;

public final class StringBuilderFactory {
    public static StringBuilder newStringBuilder(String str) {
        return new StringBuilder().append(str);
    }
}
