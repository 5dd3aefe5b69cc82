package com.huawei.fastapp;

/**
 * The outcome of a parse: whether it succeeded, and the value it gave.
 */
public class ParseResult<S, V> {
    public final S success;
    public final V value;

    public ParseResult(S success, V value) {
        this.success = success;
        this.value = value;
    }
}
