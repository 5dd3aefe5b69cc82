/*
 * Defines the events an OkHttp inspection layer reports, with read-only views of requests and
 * responses. Events are tied together by request id: id() on the request view and requestId() on
 * the response view, and that same id is passed to getResponseBody, responseReadFinished and
 * httpExchangeFailed.
 */
package com.huawei.ascf.common.utils.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface NetworkEventReporter {
    /**
     * Headers are read by position: headerName and headerValue take indices from 0 to
     * headerCount() - 1.
     */
    interface InspectorHeaders {
        int headerCount();

        String firstHeaderValue(String name);

        String headerName(int index);

        String headerValue(int index);
    }

    interface InspectorRequestCommon extends NetworkEventReporter.InspectorHeaders {
        String id();
    }

    interface InspectorResponseCommon extends NetworkEventReporter.InspectorHeaders {
        String requestId();

        String reasonPhrase();

        int statusCode();
    }

    interface InspectorRequest extends NetworkEventReporter.InspectorRequestCommon {
        byte[] body() throws IOException;

        String method();

        String url();
    }

    interface InspectorResponse extends NetworkEventReporter.InspectorResponseCommon {
        boolean connectionReused();

        int connectionId();

        boolean fromDiskCache();

        Call call();

        String charset();

        String url();

        String protocol();
    }

    boolean isEnabled();

    void requestWillBeSent(NetworkEventReporter.InspectorRequest inspectorRequest);

    void responseHeadersReceived(NetworkEventReporter.InspectorResponse inspectorResponse);

    /**
     * Takes and returns a Response, so an implementation may hand back a different Response object
     * for the caller to use.
     */
    Response getResponseBody(Response response, String requestId);

    void responseReadFinished(String requestId);

    void httpExchangeFailed(String requestId, String errorMessage);
}
