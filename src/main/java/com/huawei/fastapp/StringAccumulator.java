/*
 * Builds a string through chained appends into one StringBuilder with an initial capacity of 64.
 * build returns the text and discards the builder; after that, append is ignored and both build
 * and toString return "".
 */
package com.huawei.fastapp;

public class StringAccumulator {
    public StringBuilder builder = new StringBuilder(64);

    public static StringAccumulator create() {
        return new StringAccumulator();
    }

    public <T> StringAccumulator append(T value) {
        if (builder != null) {
            builder.append(value);
        }
        return this;
    }

    public String build() {
        if (builder == null) {
            return "";
        }
        String str = builder.toString();
        // Dropping the builder makes the accumulator single-use.
        builder = null;
        return str;
    }

    public StringAccumulator appendLine() {
        return append('\n');
    }

    @Override
    public String toString() {
        if (builder != null) {
            return builder.toString();
        } else {
            return "";
        }
    }
}
