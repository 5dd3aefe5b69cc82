/*
 * Callback contract for WebSocket events: open, text messages, okio ByteString messages, close
 * with code, reason and a remote flag, and errors as text.
 */
package com.huawei.fastapp;

import okio.ByteString;

public interface WebSocketCallback {
    void onOpen();
    void onMessage(String message);
    void onBinaryMessage(ByteString message);
    void onClose(int code, String reason, boolean remote);
    void onError(String error);
}
