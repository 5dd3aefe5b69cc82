/*
 * A callback into JS, identified by an instance id and a callback id, with two ways to deliver a
 * data value.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invokeAndKeepAlive(Object data);
    void invoke(Object data);
    String getInstanceId();
    String getCallbackId();
}
