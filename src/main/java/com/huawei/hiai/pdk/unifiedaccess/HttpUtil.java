/*
 * Holds one OkHttpClient for the whole process, built with a NetworkMeterEventListener, and sends
 * blocking GET and POST requests through it. getInstance creates that single instance lazily,
 * using double-checked locking. The JSON post wraps its string in a body and passes it to the
 * RequestBody post.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP工具类: one shared client (its calls metered by NetworkMeterEventListener) for the cloud requests.
 *
 */
public class HttpUtil {
    /**
     * Marked volatile so that a thread seeing a non-null value also sees a fully built instance.
     */
    private static volatile HttpUtil sInstance;

    private final OkHttpClient mClient;

    private HttpUtil() {
        mClient = new OkHttpClient.Builder().eventListener(new NetworkMeterEventListener()).build();
    }

    public static HttpUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpUtil.class) {
                // Checked again under the lock, because another thread may have created the
                // instance before this one got the lock.
                if (sInstance == null) {
                    sInstance = new HttpUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * A multipart body (boundary HttpConfig.BOUNDARY) with the json as its one part, named "json".
     *
     * @param json the part's content
     * @return the body, empty when there is no json
     */
    public static Optional<RequestBody> buildMultiBodyWithJsonPart(String json) {
        // Null or empty json gives Optional.empty, not a body with an empty part.
        if (TextUtils.isEmpty(json)) {
            return Optional.empty();
        }
        RequestBody jsonBody = RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), json);
        return Optional.of(new MultipartBody.Builder(HttpConfig.BOUNDARY).setType(MultipartBody.FORM)
                .addPart(Headers.of(HttpConfig.CONTENT_DISPOSITION,
                        HttpConfig.MULTIPART_HEADER + HttpConfig.JSON_NAME + HttpConfig.MULTIPART_HEADER_MESSAGE), jsonBody)
                .build());
    }

    public Response post(String url, RequestBody body, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // Null headers adds none, and addHeader keeps duplicate names instead of replacing them.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // execute blocks until the response arrives, and the caller must close the returned
        // Response.
        return mClient.newCall(builder.build()).execute();
    }

    public Response post(String url, String json, Map<String, String> headers) throws IOException {
        return post(url, RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), json), headers);
    }

    public Response get(String url) throws IOException {
        return mClient.newCall(new Request.Builder().url(url).get().build()).execute();
    }
}
