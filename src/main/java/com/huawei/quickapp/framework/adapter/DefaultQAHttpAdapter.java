/*
 * Sends requests through HttpURLConnection on one shared worker thread and reports each step to
 * the listener. doRequest reads the whole response into memory and fills a QAResponse.
 * onHttpFinish then receives that response whether the request succeeded or failed. All listener
 * callbacks run on the worker thread.
 */
package com.huawei.quickapp.framework.adapter;

import com.huawei.quickapp.framework.common.QARequest;
import com.huawei.quickapp.framework.common.QAResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP adapter the engine falls back on when the host sets none: one request at a time on a worker,
 * over HttpURLConnection.
 */
public class DefaultQAHttpAdapter implements IQAHttpAdapter {
    /**
     * One static single-thread executor serves every adapter instance. Requests therefore run
     * strictly in the order they were sent, and a slow one delays all that follow.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public void sendRequest(final QARequest request, final OnHttpListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                QAResponse response = doRequest(request, listener);
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }

    private QAResponse doRequest(QARequest request, OnHttpListener listener) {
        QAResponse response = new QAResponse();
        HttpURLConnection connection = null;
        try {
            if (listener != null) {
                listener.onHttpStart();
            }
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // The same timeout limits both connecting and each read; for HttpURLConnection, 0
            // means no timeout.
            connection.setConnectTimeout(request.timeoutMs);
            connection.setReadTimeout(request.timeoutMs);
            connection.setRequestMethod(request.method == null ? "GET" : request.method);
            if (request.paramMap != null) {
                for (Map.Entry<String, String> entry : request.paramMap.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // The body is written as UTF-8 only for a method other than GET; with GET it is
            // dropped. setDoOutput has to come before getOutputStream.
            if (request.body != null && !"GET".equals(connection.getRequestMethod())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (listener != null) {
                listener.onHeadersReceived(code, connection.getHeaderFields());
            }
            response.statusCode = String.valueOf(code);
            // Only a 2xx response reads the input stream. Other codes read the error stream, which
            // may be null, and then the body is empty.
            InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = stream.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                        if (listener != null) {
                            // The listener gets the running total, not the size of each chunk. If
                            // every read filled the buffer, a 10000-byte body would report 4096,
                            // 8192 and then 10000.
                            listener.onHttpResponseProgress(bytes.size());
                        }
                    }
                }
            }
            if (code >= 200 && code < 300) {
                response.originalData = bytes.toByteArray();
            } else {
                response.errorCode = String.valueOf(code);
                response.errorMsg = bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            // Any failure, including one while the body is being read, replaces a status code
            // already set with -1.
            response.statusCode = "-1";
            response.errorCode = "-1";
            response.errorMsg = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
