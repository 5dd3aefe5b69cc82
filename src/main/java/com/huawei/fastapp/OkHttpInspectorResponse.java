/*
 * Adapts an OkHttp Response to the inspector's WebSocket response interface. The status code and
 * reason phrase are read from the wrapped response, and the request id is the one given at
 * construction. This object serves its own request headers, because its superclass is built from
 * the response's originating request.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import okhttp3.Response;

public class OkHttpInspectorResponse extends RequestHeaders implements NetworkEventReporter.InspectorWebSocketResponse {
    public final String requestIdentifier;
    public final Response response;

    public OkHttpInspectorResponse(String requestId, Response okHttpResponse) {
        super(okHttpResponse.request());
        this.requestIdentifier = requestId;
        this.response = okHttpResponse;

    }

    @Override
    public String reasonPhrase() {
        return this.response.message();
    }

    @Override
    public int statusCode() {
        return this.response.code();
    }

    @Override
    public RequestHeaders requestHeaders() {
        return this;
    }

    @Override
    public String requestId() {
        return this.requestIdentifier;
    }
}
