package com.huawei.fastapp;

import com.huawei.fastapp.api.module.fetch.OkHttpInspectorRequest;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.RequestBodyHelper;

import okhttp3.Request;

/**
 * An OkHttp request as the inspector sees it (NetworkInspectorInterceptor): its id, name and
 * headers (OkHttpInspectorRequest's); its body is measured through the helper for the data-sent report.
 */
public class InspectorRequest extends OkHttpInspectorRequest implements NetworkEventReporter.InspectorRequest {
    private final String requestId;

    private final Request request;

    public InspectorRequest(String requestId, RequestBodyHelper bodyHelper, Request request) {
        super(request);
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
}
