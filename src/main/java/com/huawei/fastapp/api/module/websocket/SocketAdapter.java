/*
 * Contract for a WebSocket transport: connect with headers, a listener and the app instance, then
 * send text or bytes, close, or disconnect.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.core.FastSDKInstance;
import com.taobao.weex.bridge.JSCallback;

public interface SocketAdapter {

    /**
     * 连接到WeSocket Server
     */
    void connect(String url, WebSocketEventData header, SocketListener listener, FastSDKInstance fastInstance);

    void sendText(String text, JSCallback callback);

    void sendBytes(byte[] bytes, JSCallback callback);

    void close(int code, String reason, JSCallback callback);

    void disconnect();
}
