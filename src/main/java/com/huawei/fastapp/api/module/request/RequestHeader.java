/*
 * Holds one request header as a key and value pair; the setters store any value, null included.
 */
package com.huawei.fastapp.api.module.request;

public class RequestHeader {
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
