/*
 * Wraps an OkHttp Response, opening the body stream once at construction and offering typed header
 * lookups: a missing or unparsable number gives -1, a missing or unparsable date gives null, and
 * parse failures are logged.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

public class HttpResponseWrapper {
    public Response response;

    public InputStream bodyStream;

    public HttpResponseWrapper(Response response) throws IOException {
        this.response = response;
        try {
            // If the response has no body or opening the stream throws, the exception is caught
            // and getBodyStream returns null.
            this.bodyStream = response.body().byteStream();
        } catch (Exception e) {
            this.bodyStream = null;
        }
    }

    public InputStream getBodyStream() {
        return this.bodyStream;
    }

    public int getStatusCode() {
        return this.response.code();
    }

    public String getStatusMessage() {
        return this.response.message();
    }

    public String getHeader(String str) {
        // Returns null when the header is absent.
        return this.response.header(str, null);
    }

    public long getHeaderLong(String str) {
        String header = getHeader(str);
        if (header == null) {
            return -1L;
        }
        try {
            return Long.valueOf(header).longValue();
        } catch (Exception e) {
            Logger2.error("Invalid " + str + ":" + header, e);
            return -1L;
        }
    }

    public Date getHeaderDate(String str) {
        String header = getHeader(str);
        if (header == null) {
            return null;
        }
        try {
            return DateParser.parseDate(header);
        } catch (Exception e) {
            Logger2.error("Invalid " + str + ":" + header, e);
            return null;
        }
    }

    public Map<String, String> getHeaders() {
        Headers headers = getResponse().headers();
        HashMap hashMap = new HashMap();
        // A header name that repeats in the response keeps only its last value.
        for (int i = 0; i < headers.size(); i++) {
            hashMap.put(headers.name(i), headers.value(i));
        }
        return hashMap;
    }

    public Response getResponse() {
        return this.response;
    }
}
