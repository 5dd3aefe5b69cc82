/*
 * Read-only contract for a string key paired with a string value.
 */
package com.huawei.fastapp;

public interface KeyValuePair {

    String getKey();

    String getValue();
}
