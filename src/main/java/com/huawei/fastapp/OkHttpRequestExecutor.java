/*
 * Runs an HttpRequest2 synchronously through the given OkHttpClient, converting it to an OkHttp
 * Request and the response back with ParseHttpUtils.
 */
package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRequestExecutor implements HttpCall {
    public final OkHttpClient httpClient;
    public HttpRequest2 pendingRequest;
    public OkHttpRequestExecutor(OkHttpClient okHttpClient) {
        this.httpClient = okHttpClient;
    }
    @Override
    public HttpResponse2 execute2(HttpRequest2 httpRequest) throws OnErrorException, OnFailureException, IOException {
        // Stored first, so request() returns the latest request even when the call then fails.
        pendingRequest = httpRequest;
        Request request = ParseHttpUtils.buildRequest(httpRequest, new Request.Builder());
        // execute() blocks the calling thread until the response arrives.
        Response response = httpClient.newCall(request).execute();
        // A response without a body fails with error 10307 instead of being converted.
        if (response.body() == null) {
            throw new OnFailureException(ErrorMessages.getMessage(10307));
        }
        return ParseHttpUtils.toHttpResponse(response);
    }


    @Override
    public HttpRequest2 request() {
        return pendingRequest;
    }
}
