/*
 * Holder that pairs a string value with an integer code. The no-argument constructor gives an
 * empty string and code 0.
 */
package com.huawei.fastapp;

public class TaggedValue {
    public String value;

    public int code;

    public TaggedValue() {
        this.value = "";
        this.code = 0;
    }

    public TaggedValue(final String value, final int code) {
        this.value = value;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String getValue() {
        return this.value;
    }
}
