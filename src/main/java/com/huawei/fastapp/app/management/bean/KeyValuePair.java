/*
 * Holds one mutable pair of strings, a key and a value, both null until set.
 */
package com.huawei.fastapp.app.management.bean;

public class KeyValuePair {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
