/*
 * Converts between the app's HttpRequest2 and HttpResponse2 types and OkHttp. buildRequest fills a
 * caller-supplied Request.Builder from an HttpRequest2. toHttpResponse copies a Response's status,
 * headers, fully read body and URL into an HttpResponse2, using headersToMap to flatten the OkHttp
 * headers into a single-valued map.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.ByteString;

/**
 * okhttp parseHttpUtils
 */

public class ParseHttpUtils {
    public static final String tag = "ParseHttpUtils";

    public static HashMap<String, String> headersToMap(Headers headers) {
        HashMap<String, String> headerMap = new HashMap<>();
        Set<String> names = headers.names();
        for (String name : names) {
            List<String> values = headers.values(name);
            if (values.isEmpty()) {
                continue;
            }

            // Each put replaces the previous value, so for a repeated header name only its last
            // value survives.
            for (String value : values) {
                headerMap.put(name, value);
            }
        }
        return headerMap;
    }

    public static Request buildRequest(final HttpRequest2 baseRequest, final Request.Builder requestBuilder)
            throws OnErrorException {
        if (baseRequest == null) {
            return null;
        }

        Logger7.trace(tag, "baseRequest:" + baseRequest);

        RequestBody okhttpRequestBody = null;
        String method = baseRequest.getMethod();
        // Only POST gets a body, and every other method is sent with a null body. The content type
        // defaults to JSON in UTF-8 when the request has none.
        if (TextUtils.equals("POST", method)) {
            okhttpRequestBody = RequestBody.create(MediaType.parse(
                    TextUtils.isEmpty(baseRequest.getContentType())
                            ? "application/json; charset=utf-8" : baseRequest.getContentType()),
                    ByteString.of(baseRequest.getBody()));
        }
        try {
            requestBuilder.url(baseRequest.getUrl()).method(method, okhttpRequestBody);
        } catch (IllegalArgumentException e) {
            throw new OnErrorException(ErrorMessages.getMessage(10309));
        }

        HashMap<String, String> headerMap = baseRequest.getHeaders().toMap();
        if (headerMap == null) {
            return requestBuilder.build();
        }
        Set<Map.Entry<String, String>> headers = headerMap.entrySet();
        for (Map.Entry<String, String> oneHeader : headers) {
            // Empty or null header values are skipped. addHeader keeps any headers already set on
            // the caller's builder rather than replacing them.
            if (TextUtils.isEmpty(oneHeader.getValue())) {
                continue;
            }
            requestBuilder.addHeader(oneHeader.getKey(), oneHeader.getValue());
        }
        return requestBuilder.build();
    }

    public static HttpResponse2 toHttpResponse(Response response) throws OnFailureException {
        ResponseBody responseBody = response.body();
        // A response without a body fails with OnFailureException carrying message 10300.
        if (responseBody == null) {
            throw new OnFailureException(ErrorMessages.getMessage(10300));
        }
        HashMap<String, String> headerMap = headersToMap(response.headers());
        MediaType mediaType = responseBody.contentType();

        // The whole body stream is read into memory. contentType becomes an empty string when
        // absent, and contentLength is passed through as OkHttp reports it, which is -1 when
        // unknown.
        HttpResponseBody httpResponseBody = new HttpResponseBody.Builder()
                .bytes(StreamUtils2.toByteArray(responseBody.byteStream()))
                .contentType(mediaType != null ? mediaType.toString() : "")
                .contentLength(responseBody.contentLength())
                .build();

        // response.request() is the request that produced this response, so after redirects the
        // stored URL is the final one.
        return new HttpResponse2.Builder()
                .body(httpResponseBody)
                .headers(new HttpHeaders().addAll(headerMap))
                .message(response.message())
                .code(response.code())
                .url(response.request().url().toString())
                .build();
    }
}
