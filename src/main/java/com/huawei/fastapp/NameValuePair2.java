package com.huawei.fastapp;

/**
 * A read-only pair of a name string and a value string.
 */
public interface NameValuePair2 {
    /**
     * Get Name String.
     *
     * @return name
     */
    String getName();

    /**
     * Get value String.
     *
     * @return value
     */
    String getValue();
}
