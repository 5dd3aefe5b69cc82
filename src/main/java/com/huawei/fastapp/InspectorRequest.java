package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.RequestBodyHelper;

import okhttp3.Request;

/**
 * An OkHttp request as the inspector sees it (NetworkInspectorInterceptor): its id, name and
 * headers; its body is measured through the helper for the data-sent report.
 */
public class InspectorRequest implements NetworkEventReporter.InspectorRequest {
    private final String requestId;

    private final Request request;

    public InspectorRequest(String requestId, RequestBodyHelper bodyHelper, Request request) {
        this.requestId = requestId;
        this.request = request;
        if (bodyHelper != null) {
            bodyHelper.captureBody(request.body());
        }
    }

    @Override
    public String id() {
        return requestId;
    }

    @Override
    public String friendlyName() {
        return request.method() + " " + request.url();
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

    @Nullable
    @Override
    public String firstHeaderValue(String name) {
        return request.header(name);
    }
}
