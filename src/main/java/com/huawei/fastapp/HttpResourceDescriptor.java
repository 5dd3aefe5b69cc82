/*
 * Holds a descriptor that starts as "*" and is replaced by each non-null dispatchEvent value; null
 * throws IllegalArgumentException and keeps the old value.
 */
package com.huawei.fastapp;

/**
 * http descriptor manager
 */
public class HttpResourceDescriptor extends BaseItem implements PageEventCallback {
    public String httpResourceDescriptor = "*";

    @Override
    public void dispatchEvent(String report) {
        if (report != null) {
            httpResourceDescriptor = report;
        } else {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
    }

    @Override
    public String getResourceDescriptor() {
        return httpResourceDescriptor;
    }
}
