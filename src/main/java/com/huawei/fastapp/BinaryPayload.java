/*
 * Holds a raw byte payload with a timestamp and an integer code, exposed through plain getters and
 * setters. The array is stored and returned as the same reference, so edits through either side
 * stay visible to the other.
 */
package com.huawei.fastapp;

public class BinaryPayload extends BaseModel {
    public byte[] payload;

    public long timestamp;

    public int code;

    public byte[] getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCode() {
        return code;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
