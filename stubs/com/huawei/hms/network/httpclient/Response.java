// Network-kit stand-in: an HTTP response with its status, headers and body.
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Response<T> implements Closeable {
    private final int code;
    private final String message;
    private final Map<String, List<String>> headers;
    private final T body;
    private final ResponseBody errorBody;

    public Response(int code, String message, Map<String, List<String>> headers, T body, ResponseBody errorBody) {
        this.code = code;
        this.message = message;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public ResponseBody getErrorBody() {
        return errorBody;
    }

    public boolean isOK() {
        return code >= 200 && code < 300;
    }

    public boolean isSuccessful() {
        return isOK();
    }

    @Override
    public void close() {
    }
}
