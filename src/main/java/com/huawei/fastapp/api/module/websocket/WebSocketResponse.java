/*
 * Presents an OkHttp handshake response to the network inspector under the socket's request id.
 * The status code and reason come from the response, and the request headers come from the request
 * that produced it.
 */
package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.api.module.fetch.OkHttpInspectorRequest;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import okhttp3.Response;

public class WebSocketResponse extends OkHttpInspectorRequest implements NetworkEventReporter.InspectorWebSocketResponse {
    private final String requestId;
    private final Response response;

    @Override
    public NetworkEventReporter.InspectorHeaders requestHeaders() {
        // The object already holds the originating request, so it serves as its own header source.
        return asFetchRequest();
    }

    public WebSocketResponse(String requestId, Response response) {
        // The superclass is built from the request behind this response, so response must be
        // non-null.
        super(response.request());
        this.requestId = requestId;
        this.response = response;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    @Override
    public int statusCode() {
        return response.code();
    }

    @Override
    public String reasonPhrase() {
        return response.message();
    }

    public OkHttpInspectorRequest asFetchRequest() {
        return this;
    }
}
