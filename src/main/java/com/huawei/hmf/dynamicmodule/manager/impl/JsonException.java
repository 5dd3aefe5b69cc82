package com.huawei.hmf.dynamicmodule.manager.impl;

/**
 * A module record or an update answer that is not the expected JSON.
 */
public class JsonException extends Exception {
    public JsonException(String message) {
        super(message);
    }
}
