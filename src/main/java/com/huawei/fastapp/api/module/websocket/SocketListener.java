/*
 * Callbacks through which an adapter reports open, text and binary messages, close and error
 * events.
 */
package com.huawei.fastapp.api.module.websocket;

import okio.ByteString;

public interface SocketListener {
    void onOpen();
    void onMessage(String text);
    void onBinaryMessage(ByteString str);
    void onClose(int code, String reason, boolean wasClean);
    void onError(String message);
}
