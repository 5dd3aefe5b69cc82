package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * A response body read through the inspector's stream (NetworkInspectorInterceptor), so that the
 * inspector sees every byte the app reads; type and length stay those of the original body.
 */
public class InspectorResponseBody extends ResponseBody {
    private final ResponseBody body;

    private final BufferedSource source;

    public InspectorResponseBody(ResponseBody body, InputStream stream) {
        this.body = body;
        this.source = Okio.buffer(Okio.source(stream));
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return body == null ? null : body.contentType();
    }

    @Override
    public long contentLength() {
        return body == null ? -1L : body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
