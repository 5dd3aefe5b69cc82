package com.huawei.fastapp;

/**
 * A callback with two string params
 */
public interface StringPairCallback {
    /**
     * Called with a key and its value
     *
     * @param key ( String key )
     * @param value ( corresponding value of key )
     */
    void onResult(String key, String value);
}
