/*
 * Contract for invoking a named bridge under a callback id and sending its JSON result back.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;

public interface BridgeMessageHandler {

    IBridgeMangerHooks.ResultObject invokeBridge(String callbackId, String bridgeName, boolean awaitable);

    void sendResult(String callbackId, String bridgeName, String json);
}
