/*
 * Runs a BaseRequest synchronously through OkHttp, converting the request and response with
 * OkHttpAdapter and remembering the last request for request().
 */
package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRequestClient implements ConfigData {
    public final OkHttpClient httpClient;
    public BaseRequest lastRequest;

    public OkHttpRequestClient(OkHttpClient client) {
        httpClient = client;
    }

    @Override
    public BaseResponse execute2(BaseRequest request) throws OnErrorException, OnFailureException, IOException {
        // Recorded first, so request() returns it even when building or executing the call then
        // throws.
        lastRequest = request;
        Request.Builder builder = new Request.Builder();
        Request okRequest = OkHttpAdapter.toOkHttpRequest(request, builder);
        Call call = httpClient.newCall(okRequest);
        // Blocks the calling thread until the response arrives; network failures surface as
        // IOException.
        Response okResponse = call.execute();
        // A response without a body becomes an OnFailureException instead of being converted.
        if (okResponse.body() == null) {
            throw new OnFailureException(ErrorCodeFactory.create(10307));
        }
        return OkHttpAdapter.toResponse(okResponse);
    }

    @Override
    public BaseRequest request() {
        return lastRequest;
    }
}
