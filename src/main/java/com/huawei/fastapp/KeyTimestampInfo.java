/*
 * Plain mutable pair of a string key and a long timestamp; the fields are public as well as having
 * getters and setters.
 */
package com.huawei.fastapp;

public class KeyTimestampInfo {
    public String key;
    public long timestamp;

    public String getKey() {
        return this.key;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
