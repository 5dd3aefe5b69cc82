package com.huawei.quickapp.framework.bridge;

/**
 * Simple implementation of {@link JSCallback}
 * for non callback to javascript.
 */
class VoidJSCallback implements JSCallback
{
    /**
     * Both ids are empty strings, and both invoke methods do nothing.
     */
    public VoidJSCallback() { }

    @Override
    public String getCallbackId() {
        return "";
    }

    @Override
    public String getInstanceId() {
        return "";
    }

    @Override
    public void invoke(Object paramObject) {}

    @Override
    public void invokeAndKeepAlive(Object paramObject) {}
}
