/*
 * Adapts an OkHttp Request to the inspector's header view. Each call reads request.headers()
 * afresh, so indexes run from 0 to headerCount() - 1 over one ordered list, and a repeated name
 * appears once for each value.
 */
package com.huawei.fastapp.api.module.fetch;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import okhttp3.Request;

/**
 * The headers of an OkHttp request as the network inspector reads them.
 */
public class OkHttpInspectorRequest implements NetworkEventReporter.InspectorHeaders {
    private final Request request;

    public OkHttpInspectorRequest(Request request) {
        this.request = request;
    }

    @Override
    public int headerCount() {
        return request.headers().size();
    }

    @Override
    public String headerName(int index) {
        return request.headers().name(index);
    }

    @Override
    public String headerValue(int index) {
        return request.headers().value(index);
    }

    @Override
    public String firstHeaderValue(String name) {
        // OkHttp matches the name case-insensitively; when the header repeats it gives the last
        // value, and null when the header is absent.
        return request.header(name);
    }
}
