/*
 * Deprecated callback interface taking an object payload, identified by instance and callback ids.
 */
package com.huawei.fastapp;

@Deprecated
public interface JsCallback {
    void invoke(Object object);

    void invokeAndKeepAlive(Object object);

    String getInstanceId();

    String getCallbackId();
}
