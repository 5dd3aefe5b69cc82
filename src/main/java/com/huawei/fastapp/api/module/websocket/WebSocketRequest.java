/*
 * Adapts an OkHttp handshake request for the network inspector. OkHttpInspectorRequest supplies
 * the request data, and this class adds the id that links the request to the socket's frames and
 * response.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.api.module.fetch.OkHttpInspectorRequest;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import okhttp3.Request;

public class WebSocketRequest extends OkHttpInspectorRequest implements NetworkEventReporter.InspectorWebSocketRequest {
    private final String requestId;

    public WebSocketRequest(String requestId, Request originalRequest) {
        super(originalRequest);
        this.requestId = requestId;
    }

    @Override
    public String id() {
        return requestId;
    }

    @Override
    public String friendlyName() {
        // No display name is derived, so an empty name is returned.
        return "";
    }
}
