/*
 * Mutable pair of an int code and a message string.
 */
package com.huawei.fastapp;

public class IntStringPair {
    public int code;
    public String message;

    public IntStringPair(int _code, String _message) {
        this.code = _code;
        this.message = _message;
    }
}
