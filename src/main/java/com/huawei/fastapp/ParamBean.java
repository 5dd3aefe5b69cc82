/*
 * Holds a key, a value and a type as plain strings, with getters and setters and no checking or
 * conversion.
 */
package com.huawei.fastapp;

public class ParamBean {
    public String key;

    public String value;

    public String type;

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
