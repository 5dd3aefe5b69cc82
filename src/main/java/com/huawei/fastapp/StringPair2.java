/*
 * Mutable key and value strings; both start empty when the no-argument constructor is used.
 */
package com.huawei.fastapp;

/**
 * Pair of two strings.
 */
public class StringPair2 {
    public String key = "";

    public String value = "";

    public StringPair2() {
    }

    public StringPair2(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
