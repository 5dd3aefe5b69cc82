/*
 * Turns each OkHttp call into CDP Network events for an attached debugger, and passes calls
 * straight through when CdpClient is not enabled. intercept gives every call a new requestId and
 * sends requestWillBeSent before proceeding down the chain. It then sends either loadingFailed,
 * rethrowing the IOException, or responseReceived followed by loadingFinished. Timing detail comes
 * from TimingEventListener, looked up by the same Call; when it has no entry, the response is sent
 * without timing, IP or port.
 */
package com.huawei.ascf.common.utils.okhttp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * While a debugger is attached (CdpClient enabled), reports each request, its response and its end
 * to it as CDP Network events.
 */
public class OkHttpInterceptor implements Interceptor {
    /**
     * Static, so ids are unique across all interceptor instances in the process: the first call is
     * "ascf.1", the next "ascf.2".
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Checked per call, so turning the debugger on or off affects only calls that start
        // afterwards.
        if (!CdpClient.isEnabled()) {
            return chain.proceed(request);
        }
        String requestId = "ascf." + NEXT_ID.getAndIncrement();
        Network.RequestWillBeSentParams sent = new Network.RequestWillBeSentParams();
        sent.requestId = requestId;
        sent.documentURL = request.url().toString();
        sent.request = new Network.Request();
        sent.request.url = request.url().toString();
        sent.request.method = request.method();
        sent.request.headers = toJson(request.headers());
        byte[] body = new OkHttpInspectorRequest(requestId, request).body();
        // The body bytes are decoded as UTF-8 whatever charset the request's Content-Type names; a
        // null body leaves postData null.
        sent.request.postData = body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
        sent.timestamp = now();
        sent.type = "Fetch";
        CdpClient.callAsync("Network.requestWillBeSent", sent);
        Response response;
        try {
            // Only an IOException is reported as loadingFailed, and the same exception is rethrown
            // so the caller still sees the failure.
            response = chain.proceed(request);
        } catch (IOException e) {
            Network.LoadingFailedParams failed = new Network.LoadingFailedParams();
            failed.requestId = requestId;
            failed.timestamp = now();
            failed.type = "Fetch";
            failed.errorText = e.getMessage();
            CdpClient.callAsync("Network.loadingFailed", failed);
            throw e;
        }
        Network.ResponseReceivedParams received = new Network.ResponseReceivedParams();
        received.requestId = requestId;
        received.timestamp = now();
        received.type = "Fetch";
        received.response = new Network.Response();
        received.response.url = request.url().toString();
        received.response.status = response.code();
        received.response.statusText = response.message();
        received.response.headers = toJson(response.headers());
        // Raw Content-Type header, including any charset parameter, or null when the response has
        // none.
        received.response.mimeType = response.header("Content-Type");
        received.response.protocol = response.protocol().toString();
        // Found only when the call was created with a TimingEventListener; otherwise null, and
        // timing, IP and port stay unset.
        Network.TimingData timing = TimingEventListener.getTiming(chain.call());
        if (timing != null) {
            received.response.timing = timing.cdpTiming;
            received.response.remoteIPAddress = timing.remoteIPAddress;
            received.response.remotePort = timing.port;
        }
        CdpClient.callAsync("Network.responseReceived", received);
        // Sent right after the response headers, before the caller reads the body, so it marks the
        // end of the headers rather than of the transfer.
        Network.LoadingFinishedParams finished = new Network.LoadingFinishedParams();
        finished.requestId = requestId;
        finished.timestamp = now();
        CdpClient.callAsync("Network.loadingFinished", finished);
        return response;
    }

    private static double now() {
        // Wall-clock seconds with a millisecond fraction: 12345 ms becomes 12.345.
        return System.currentTimeMillis() / 1000.0;
    }

    /**
     * Repeated headers are merged into one value joined by newlines, so two Set-Cookie headers
     * "a=1" and "b=2" become "a=1\nb=2".
     */
    private static JSONObject toJson(Headers headers) {
        JSONObject json = new JSONObject();
        for (String name : headers.names()) {
            json.put(name, TextUtils.join("\n", headers.values(name)));
        }
        return json;
    }
}
