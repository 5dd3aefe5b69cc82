/*
 * Adapts an OkHttp Response to the inspector's response interface and reads each answer from it on
 * demand: the status code and message, and the headers by index or by name. Only the request id is
 * kept beside it, so the reporter can pair this response with the request it answers.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import okhttp3.Response;

/**
 * An OkHttp response as the inspector sees it (NetworkInspectorInterceptor): the request it
 * answers, its status and headers.
 */
public class InspectorResponse implements NetworkEventReporter.InspectorResponse {
    private final String requestId;

    private final Response response;

    public InspectorResponse(String requestId, Response response) {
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

    @Override
    public int headerCount() {
        return response.headers().size();
    }

    @Override
    public String headerName(int index) {
        // The index runs from 0 to headerCount() minus one. OkHttp's Headers throws for an index
        // outside that range.
        return response.headers().name(index);
    }

    @Override
    public String headerValue(int index) {
        return response.headers().value(index);
    }

    @Nullable
    @Override
    public String firstHeaderValue(String name) {
        return response.header(name);
    }
}
