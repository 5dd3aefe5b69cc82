package com.huawei.fastapp;

/**
 * Hears the messages a page's script sends to the native side.
 */
public interface BridgeEventListener {
    /**
     * @param method the message: createComponent, invokeComponent, removeComponent, UIEvent or a page event
     * @param params its parameters, a JSON text
     * @param callbackId the callback the answer goes to, or the ids of the sending views
     */
    void onEvent(String method, String params, String callbackId);
}
