/*
 * Mutable holder for two strings in public fields with no validation.
 */
package com.huawei.fastapp;

public class StringPair3 {
    public String first;
    public String second;

    public StringPair3(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
