// Network-kit stand-in: an HTTP request (method, url, headers, body).
package com.huawei.hms.network.httpclient;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    final String method;
    final String url;
    final Map<String, String> headers;
    final byte[] body;
    final String contentType;

    Request(Builder b) {
        method = b.method;
        url = b.url;
        headers = b.headers;
        body = b.body;
        contentType = b.contentType;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The body as it will be sent, or null for a request without one. */
    public RequestBody getBody() {
        if (body == null) {
            return null;
        }
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public byte[] bytes() {
                return body.clone();
            }
        };
    }

    /** A builder that starts from this request's method, url, headers and body. */
    public Builder newBuilder() {
        Builder b = new Builder();
        b.method = method;
        b.url = url;
        b.headers = new LinkedHashMap<>(headers);
        b.body = body;
        b.contentType = contentType;
        return b;
    }

    public static class Builder {
        String method = "GET";
        String url;
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body;
        String contentType;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder body(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
            return this;
        }

        public Builder requestBody(RequestBody requestBody) {
            try {
                return body(requestBody.bytes(), requestBody.contentType());
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException("unreadable request body", e);
            }
        }

        /** Transport options (a JSON text); this stand-in runs every request the same way. */
        public Builder options(String options) {
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
