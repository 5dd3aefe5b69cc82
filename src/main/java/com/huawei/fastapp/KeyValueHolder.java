/*
 * Mutable pair of a string key and value, both null until set; the public fields and the accessors
 * read and write the same state.
 */
package com.huawei.fastapp;

public class KeyValueHolder {
    public String key;
    public String value;

    public KeyValueHolder() {
    }

    public String getKey() {
        return this.key;
    }
    public String getValue() {
        return this.value;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setValue(String value) {
        this.value = value;
    }

}
