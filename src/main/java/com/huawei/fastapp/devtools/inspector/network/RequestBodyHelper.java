package com.huawei.fastapp.devtools.inspector.network;

import java.io.IOException;

import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Keeps the size of one request's body for the inspector (NetworkInspectorInterceptor): the body is
 * written into a buffer once when the request is reported, and its size is reported as sent after
 * the exchange.
 */
public class RequestBodyHelper {
    private final NetworkEventReporter reporter;

    private final String requestId;

    private int bodyLength = -1;

    public RequestBodyHelper(NetworkEventReporter reporter, String requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    /**
     * Measures the body; a body that cannot be written counts as none.
     */
    public void captureBody(RequestBody body) {
        if (body == null) {
            return;
        }
        try (Buffer buffer = new Buffer()) {
            body.writeTo(buffer);
            bodyLength = (int) Math.min(Integer.MAX_VALUE, buffer.size());
        } catch (IOException e) {
            bodyLength = -1;
        }
    }

    public boolean hasBody() {
        return bodyLength >= 0;
    }

    public void reportDataSent() {
        reporter.dataSent(requestId, bodyLength, bodyLength);
    }
}
