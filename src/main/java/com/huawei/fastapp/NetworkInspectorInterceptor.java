/*
 * OkHttp interceptor that mirrors each request and response to an inspector reporter. The static
 * block checks once, when the class loads, whether the inspector class can be found. For each call
 * it assigns a sequential id, reports the request, proceeds, reports a failure and rethrows, or
 * else reports sent body data and headers and lets the reporter substitute the response stream.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.devtools.inspector.network.DefaultResponseHandler;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporterManager;
import com.huawei.fastapp.devtools.inspector.network.RequestBodyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network interceptor to report network events to inspector.
 *
 * @see com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter
 */
public class NetworkInspectorInterceptor implements Interceptor{
    public static final String TAG = "FetchInterceptor";

    /**
     * Shared by all instances, so ids are unique across interceptors; getAndIncrement yields 0, 1,
     * 2 and so on.
     */
    public static final AtomicInteger requestIdCounter;

    public static final boolean inspectorAvailable;

    static {
        boolean available = false;
        requestIdCounter = new AtomicInteger(0);
        try {
            Class.forName("com.huawei.fastapp.inspector.quickapp.FastappInspector");
            available = true;
        } catch (ClassNotFoundException e) {
        }
        inspectorAvailable = available;
    }

    public static boolean isInspectorAvailable() {
        return inspectorAvailable;
    }

    public NetworkEventReporter reporter;

    public NetworkInspectorInterceptor() {
        // An existing reporter is reused and a new one is created only when none is available.
        reporter = NetworkEventReporterManager.get();
        if (reporter == null) {
            reporter = NetworkEventReporterManager.newReporter();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // An id is taken even when reporting is disabled, so reported ids can have gaps.
        String requestId = String.valueOf(requestIdCounter.getAndIncrement());
        Request request = chain.request();
        RequestBodyHelper requestBodyHelper = null;
        // isEnabled is checked again at each stage, so its value may differ between stages of one
        // call.
        if (reporter.isEnabled()) {
            requestBodyHelper = new RequestBodyHelper(reporter, requestId);
            InspectorRequest networkEvent = new InspectorRequest(requestId, requestBodyHelper, request);
            reporter.requestWillBeSent(networkEvent);
        }
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (reporter.isEnabled()) {
                reporter.httpExchangeFailed(requestId, "http exception:" + e.getClass().getName());
            }
            new StringBuilder().append("request exception:").append(e.getClass().getName());
            // The exception is rethrown so the caller still sees the network failure.
            throw e;
        }

        if (reporter.isEnabled()) {
            // Body data is reported only once the exchange has succeeded, after requestWillBeSent.
            if (requestBodyHelper != null && requestBodyHelper.hasBody()) {
                requestBodyHelper.reportDataSent();
            }

            reporter.responseHeadersReceived(new InspectorResponse(requestId, response));

            ResponseBody body = response.body();
            InputStream responseStream = null;
            MediaType mediaType = null;
            if (body != null) {
                mediaType = body.contentType();
                responseStream = body.byteStream();
            }

            // Content type and encoding may be null, and the stream is null when the response has
            // no body.
            InputStream decompressStream =
                    reporter.interpretResponseStream(
                            requestId,
                            mediaType != null ? mediaType.toString() : null,
                            response.header("Content-Encoding"),
                            responseStream,
                            new DefaultResponseHandler(reporter, requestId));

            // A null stream keeps the original response; otherwise the response is rebuilt so
            // later readers consume the stream the reporter returned.
            if (decompressStream != null) {
                response = response.newBuilder().body(new InspectorResponseBody(body, decompressStream)).build();
            }
        }
        return response;
    }
}
