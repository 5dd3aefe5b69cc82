package com.huawei.fastapp;

import com.huawei.fastapp.api.module.websocket.WebSocketEventData;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * The socket transport behind WebSocketModule: events come back through the WebSocketCallback given to connect.
 */
public interface WebSocketBridge {
    void connect(String url, WebSocketEventData options, WebSocketCallback callback, FastSDKInstance instance);

    void disconnect();

    void sendText(String text, JSCallback callback);

    void sendBinary(byte[] bytes, JSCallback callback);

    void close(int code, String reason, JSCallback callback);
}
