package com.huawei.fastapp;

/**
 * Indicates that a KV pair of String type can be obtained.
 */
public interface StringPairProvider {
    /**
     * Obtains the key of the KV pair.
     *
     * @return Key of a KV pair.
     */
    String getKey();

    /**
     * Obtains the value of the KV pair.
     *
     * @return Value of a KV pair.
     */
    String getValue();
}
