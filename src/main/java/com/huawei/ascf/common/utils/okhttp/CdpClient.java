/*
 * Sends fire-and-forget CDP messages as JSON POST requests over OkHttp. initCdpClient builds the
 * shared client, stores the endpoint and sets the enabled flag; callAsync then wraps a method name
 * and params into one JSON object and enqueues it, only logging the outcome. callAsync uses the
 * static client and baseUrl, so initCdpClient must run before it.
 */
package com.huawei.ascf.common.utils.okhttp;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.ascf.common.trace.AscfTrace;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts CDP requests as JSON to a configured endpoint.
 */
public class CdpClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static final String TAG = CdpClient.class.getSimpleName();

    /**
     * Null until initCdpClient, which replaces it on every call.
     */
    private static OkHttpClient client = null;

    private static String baseUrl;

    private static boolean enabled = false;

    /**
     * CDP Asynchronous Call
     *
     * @param method CDP Processing
     * @param params Call the CDP interface parameter
     */
    public static void callAsync(String method, Object params) {
        Gson gson = new Gson();
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("method", method);
        if (params != null) {
            // A JsonObject is added as is; any other params object is serialized with Gson and
            // parsed back into a JSON tree, so the body takes the form
            // {"method":...,"params":{...}}.
            if(params instanceof JsonObject) {
                requestJson.add("params", (JsonObject) params);
            }else {
                requestJson.add("params", JsonParser.parseString(gson.toJson(params)));
            }
        }
        else {
            requestJson.add("params", null);
        }
        RequestBody requestBody = RequestBody.create(gson.toJson(requestJson), JSON);
        Request request = new Request.Builder().url(baseUrl).post(requestBody).build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                AscfTrace.d(TAG, "The CDP request is fail sent." + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Closing the response releases the connection; its body is never read.
                response.close();
                AscfTrace.d(TAG, "The CDP request is successfully sent.");
            }
        };
        client.newCall(request).enqueue(callback);
    }

    /**
     * CDP call function initialization
     *
     * @param baseUrl cdp http address
     */
    public static void initCdpClient(String baseUrl) {
        // Connect, read and write timeouts are each 6000 ms.
        client = new OkHttpClient.Builder().connectTimeout(6000, TimeUnit.MILLISECONDS)
                .readTimeout(6000, TimeUnit.MILLISECONDS).writeTimeout(6000, TimeUnit.MILLISECONDS).build();
        CdpClient.baseUrl = baseUrl;
        // Nothing shown resets this flag, so isEnabled stays true after the first initialization.
        setEnabled(true);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void setEnabled(boolean enabled) {
        CdpClient.enabled = enabled;
    }
}
