/*
 * Wraps a text WebSocket frame for the network inspector. It returns the stored string as the
 * payload, reports no mask, and reports opcode 1, the RFC 6455 text opcode; binary frames use 2.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

public class TextWebSocketFrame implements NetworkEventReporter.InspectorWebSocketFrame {
    private final String requestId;
    private final String payload;

    public TextWebSocketFrame(String requestId, String payload) {
        this.requestId = requestId;
        this.payload = payload;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    @Override
    public String payloadData() {
        return payload;
    }

    @Override
    public boolean mask() {
        return false;
    }

    @Override
    public int opcode() {
        return 1;
    }
}
