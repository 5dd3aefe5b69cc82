/*
 * Wraps a binary WebSocket frame for the network inspector by pairing a request id with raw bytes.
 * payloadData decodes those bytes as UTF-8 text, and the frame reports opcode 2 with no mask.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.UnsupportedEncodingException;

public class BinaryWebSocketFrame implements NetworkEventReporter.InspectorWebSocketFrame {
    private static final String TAG = "BinaryInspectorWebSocketFrame";
    private final String requestId;
    private final byte[] payload;

    public BinaryWebSocketFrame(String requestId, byte[] payload) {
        this.requestId = requestId;
        this.payload = payload;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    @Override
    public String payloadData() {
        // This value is returned unchanged when decoding throws, so the failure is logged instead
        // of being passed to the inspector.
        String data = "";
        try {
            data = new String(payload, "UTF-8");
        }catch (UnsupportedEncodingException ex) {
            FastAppLog.error(TAG, "UnsupportedEncodingException");
        }

        return data;
    }

    @Override
    public boolean mask() {
        return false;
    }

    @Override
    public int opcode() {
        return 2;
    }
}
