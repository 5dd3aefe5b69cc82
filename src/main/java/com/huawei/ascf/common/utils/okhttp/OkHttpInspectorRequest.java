/*
 * Adapts an OkHttp Request and its id to the NetworkEventReporter request view, reading method,
 * URL, headers and body straight from the wrapped request.
 */
package com.huawei.ascf.common.utils.okhttp;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class OkHttpInspectorRequest implements NetworkEventReporter.InspectorRequest {
    private final String reqId;

    private final Request req;

    public OkHttpInspectorRequest(String reqId, Request req) {
        this.reqId = reqId;
        this.req = req;
    }

    @Nullable
    @Override
    public byte[] body() throws IOException {
        RequestBody body = req.body();
        // A request without a body, such as a GET, gives null rather than an empty array.
        if (body == null) {
            return null;
        }
        // The three streams close in reverse order when the block exits, after toByteArray has
        // copied the bytes.
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FilterOutputStream filterStream = new FilterOutputStream(bos);
            BufferedSink sink = Okio.buffer(Okio.sink(filterStream))) {
            body.writeTo(sink);
            // push buffered bytes into the byte stream before reading it
            sink.flush();
            return bos.toByteArray();
        }
    }

    @Nullable
    @Override
    public String firstHeaderValue(String name) {
        // Request.headers lists every value of the header in order; null when the header is
        // absent.
        List<String> values = req.headers(name);
        // Only the first of repeated values is returned, e.g. two Accept headers yield the first;
        // an absent header gives an empty list and thus null.
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public int headerCount() {
        // Counts name-value pairs, so a header repeated twice counts twice.
        return req.headers().size();
    }

    @Override
    public String headerName(int index) {
        return req.headers().name(index);
    }

    @Override
    public String headerValue(int index) {
        return req.headers().value(index);
    }

    @Override
    public String id() {
        return reqId;
    }

    @Override
    public String method() {
        return req.method();
    }

    @Override
    public String url() {
        return req.url().toString();
    }
}
